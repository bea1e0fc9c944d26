// Stand-in for the IDE platform's RefactoringElementListener: only what this project calls.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface RefactoringElementListener {
  void elementRenamed(PsiElement newElement);
}
