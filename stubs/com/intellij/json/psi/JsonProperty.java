// Stand-in for the JSON plug-in's JsonProperty: only what this project calls.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface JsonProperty extends PsiElement {
  default @Nullable JsonValue getValue() {
    // Always null here; the JSON plug-in gives the value.
    return null;
  }
}
