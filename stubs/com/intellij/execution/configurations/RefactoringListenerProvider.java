// Stand-in for the IDE platform's RefactoringListenerProvider: only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public interface RefactoringListenerProvider {
  RefactoringElementListener getRefactoringElementListener(PsiElement element);
}
