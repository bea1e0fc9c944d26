// Stand-in for the IDE platform's PsiManagerEx: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

public abstract class PsiManagerEx extends PsiManager {
  public static PsiManagerEx getInstanceEx(Project project) {
    // New object each call; the platform returns one per project.
    return new PsiManagerEx() {
      @Override
      public Project getProject() {
        return project;
      }
    };
  }
}
