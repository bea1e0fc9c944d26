// Stand-in for the IDE platform's JavaRecursiveElementVisitor: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class JavaRecursiveElementVisitor extends JavaElementVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    element.acceptChildren(this);
  }
}
