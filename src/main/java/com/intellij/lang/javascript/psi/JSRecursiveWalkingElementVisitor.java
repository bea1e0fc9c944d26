package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Visits JavaScript PSI and walks on into the children of each element visited.
 */
public class JSRecursiveWalkingElementVisitor extends JSElementVisitor {
  @Override
  public void visitElement(@NotNull PsiElement element) {
    // The descent happens here, so an override of visitElement that does not call super stops the
    // walk below that element.
    element.acceptChildren(this);
  }
}
