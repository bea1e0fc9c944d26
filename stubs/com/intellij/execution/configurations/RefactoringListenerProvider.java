// Stand-in for the IDE platform's RefactoringListenerProvider: only what this project calls.
package com.intellij.execution.configurations;

public interface RefactoringListenerProvider {
  com.intellij.refactoring.listeners.RefactoringElementListener getRefactoringElementListener(com.intellij.psi.PsiElement element);
}
