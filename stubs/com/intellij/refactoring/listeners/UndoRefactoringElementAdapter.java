// Stand-in for the IDE platform's UndoRefactoringElementAdapter: only what this project calls.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public abstract class UndoRefactoringElementAdapter implements RefactoringElementListener {
  protected abstract void refactored(PsiElement element, String oldQualifiedName);

  @Override
  public void elementRenamed(PsiElement newElement) {
    refactored(newElement, null);
  }
}
