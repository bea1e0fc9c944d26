/*
 * A quick fix that appends a semicolon to a statement when one is needed, using the element the
 * problem was registered on. It commits all documents first and then performs the edit through
 * `CssUtil` inside a write command for that element's file, so the change is undoable.
 */
package com.intellij.psi.css.inspections.fixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.util.CssUtil;

import org.jetbrains.annotations.NotNull;

public class CssInsertMissingSemicolonQuickFix implements LocalQuickFix {
  @Override
  @IntentionFamilyName
  @NotNull
  public String getFamilyName() {
    return CssBundle.message("css.inspections.missing.semicolon.fix.message");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement value = descriptor.getPsiElement();
    // The problem element can be gone by the time the fix runs; without it there is nothing to
    // edit.
    if (value == null) {
      return;
    }

    PsiFile psiFile = value.getContainingFile();
    // Committing brings the PSI up to date with pending document edits, so the change is made
    // against the current tree.
    PsiDocumentManager.getInstance(project).commitAllDocuments();

    WriteCommandAction.writeCommandAction(project, psiFile).run(() -> CssUtil.appendStatementWithSemicolonIfNeeded(project, value));
  }

}
