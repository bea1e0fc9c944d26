/*
 * Inline handler for SQL common table expressions that hands both the applicability check and the
 * inlining itself to SqlSubqueryUtils, passing project, editor and element through unchanged.
 */
package com.intellij.sql.refactoring.inline;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.refactoring.SqlSubqueryUtils;

import org.jetbrains.annotations.NotNull;

public class SqlCteInlineHandler extends SqlInlineActionHandler {
  @Override
  public boolean canInlineElement(PsiElement element) {
    return SqlSubqueryUtils.canInlineCTE(element);
  }

  @Override
  public void inlineElement(@NotNull Project project, Editor editor, PsiElement element) {
    SqlSubqueryUtils.inlineElement(project, editor, element);
  }
}
