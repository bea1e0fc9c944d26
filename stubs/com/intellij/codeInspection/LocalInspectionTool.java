// Stand-in for the IDE platform's LocalInspectionTool: only what this project calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {};
  }

  public com.intellij.codeHighlighting.HighlightDisplayLevel getDefaultLevel() {
    return null;
  }

  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  public String getShortName() {
    return getClass().getSimpleName();
  }
}
