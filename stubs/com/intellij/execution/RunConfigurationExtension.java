// Stand-in for the IDE platform's RunConfigurationExtension: only what this project calls; no extensions are installed.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public abstract class RunConfigurationExtension {
  public static RefactoringElementListener wrapRefactoringElementListener(PsiElement element, RunConfigurationBase configuration,
                                                                          RefactoringElementListener listener) {
    return listener;
  }
}
