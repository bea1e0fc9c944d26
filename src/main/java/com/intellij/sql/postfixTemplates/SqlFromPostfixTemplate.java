/*
 * Offers a select from the expression under the caret, with a completion slot for the column list.
 * The string is the same for every element, as in the from authors example.
 */
package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlFromPostfixTemplate extends SqlSelectPostfixTemplateBase {
  protected SqlFromPostfixTemplate(@Nullable PostfixTemplateProvider provider) {
    super("from", "select | from authors", provider);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    return "select $complete0$$END$ from $expr$";
  }
}
