// Stand-in for the IDE platform's IntentionAndQuickFixAction: only what this project calls.
package com.intellij.codeInspection;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class IntentionAndQuickFixAction implements LocalQuickFix {
  @Override
  public abstract String getName();

  @Override
  public abstract String getFamilyName();

  public abstract void applyFix(Project project, PsiFile file, Editor editor);

  public boolean startInWriteAction() {
    return true;
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    PsiFile file = descriptor.getPsiElement() == null ? null : descriptor.getPsiElement().getContainingFile();
    applyFix(project, file, null);
  }
}
