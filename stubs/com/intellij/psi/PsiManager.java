// Stand-in for the IDE platform's PsiManager: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class PsiManager {
  public abstract @NotNull Project getProject();

  public boolean areElementsEquivalent(PsiElement a, PsiElement b) {
    return a == b || a != null && a.isEquivalentTo(b);
  }
}
