// Stand-in for the IDE platform's RefactoringSupportProvider: only what this project calls.
package com.intellij.lang.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;
import org.jetbrains.annotations.NotNull;

public abstract class RefactoringSupportProvider {
  public boolean isAvailable(@NotNull PsiElement context) {
    // True in this stub; the platform's base class gives false.
    return true;
  }

  public RefactoringActionHandler getIntroduceParameterHandler() {
    return null;
  }
}
