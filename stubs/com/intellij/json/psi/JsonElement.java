// Stand-in for the JSON plug-in's JsonElement: only what this project calls.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonElement extends PsiElement {
}
