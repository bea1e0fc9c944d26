// Stand-in for the IDE platform's PsiErrorElement: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public interface PsiErrorElement extends PsiElement {
  @NotNull String getErrorDescription();
}
