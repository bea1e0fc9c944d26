package com.intellij.jpa.ql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A visitor that goes on into the children of each element it visits.
 */
public class QlRecursiveVisitor extends QlVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    // Every kind's method ends here by default, so an override that does not call super stops the
    // descent below that element.
    element.acceptChildren(this);
  }
}
