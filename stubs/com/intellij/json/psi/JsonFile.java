// Stand-in for the JSON plug-in's JsonFile: only what this project calls.
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;

public interface JsonFile extends JsonElement, PsiFile {
}
