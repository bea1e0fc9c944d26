// Stand-in for the IDE platform's PsiElementVisitor: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiElementVisitor {
  public void visitElement(@NotNull PsiElement element) {
  }
}
