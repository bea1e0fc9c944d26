// Stand-in for the JSON plug-in's JsonValue: only what this project calls.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonValue extends JsonElement {
}
