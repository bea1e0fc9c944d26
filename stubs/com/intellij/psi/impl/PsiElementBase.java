// Stand-in for the IDE platform's PsiElementBase: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class PsiElementBase implements PsiElement {
  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  public boolean canNavigate() {
    return getNavigationElement() != this;
  }

  /**
   * No-op here; the platform navigates.
   */
  public void navigate(boolean requestFocus) {
  }
}
