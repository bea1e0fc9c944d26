// Stand-in for the IDE platform's LocalInspectionTool: only what this project calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  /** A visitor that hands the problems {@link #checkFile} finds in a file it visits to the holder. */
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(com.intellij.psi.PsiElement element) {
        ProblemDescriptor[] problems = element instanceof com.intellij.psi.PsiFile file ? checkFile(file, holder.getManager(), isOnTheFly) : null;
        if (problems != null) for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
      }
    };
  }

  public ProblemDescriptor[] checkFile(com.intellij.psi.PsiFile file, InspectionManager manager, boolean isOnTheFly) {
    return null;
  }

  /**
   * Null here; the platform's default level is WARNING.
   */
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
