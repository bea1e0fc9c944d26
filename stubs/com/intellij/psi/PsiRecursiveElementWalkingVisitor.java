// Stand-in for the IDE platform's PsiRecursiveElementWalkingVisitor: only what this project calls; visits the whole tree.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    // Recurses on the stack here, unlike the platform's iterative walk.
    element.acceptChildren(this);
  }
}
