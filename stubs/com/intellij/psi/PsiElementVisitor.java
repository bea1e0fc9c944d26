// Stand-in for the IDE platform's PsiElementVisitor: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public abstract class PsiElementVisitor {
  public static final PsiElementVisitor EMPTY_VISITOR = new PsiElementVisitor() {};

  /**
   * Empty in this stub, whereas the platform's visitElement checks whether the running progress
   * was cancelled.
   */
  public void visitElement(@NotNull PsiElement element) {
  }

  public void visitFile(@NotNull PsiFile file) {
    visitElement(file);
  }

  public void visitErrorElement(@NotNull PsiErrorElement element) {
    visitElement(element);
  }

  public void visitComment(@NotNull PsiComment comment) {
    visitElement(comment);
  }

  public void visitWhiteSpace(@NotNull PsiWhiteSpace space) {
    visitElement(space);
  }

  public void visitOuterLanguageElement(@NotNull com.intellij.psi.templateLanguages.OuterLanguageElement element) {
    visitElement(element);
  }
}
