/*
 * Wraps the outermost SQL expression at the caret in a cast call, leaving a completion slot for
 * the target type.
 */
package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlCastPostfixTemplate extends SqlPostfixTemplateBase {
  public SqlCastPostfixTemplate(@Nullable PostfixTemplateProvider provider) {
    super("cast", "CAST('foo' as JSON)", TOPMOST_EXPRESSION_SELECTOR, provider);
  }

  @Nullable
  @Override
  public String getTemplateString(@NotNull PsiElement element) {
    return "cast($expr$ as $complete0$)";
  }

  @Override
  protected PsiElement getElementToRemove(PsiElement expr) {
    // The whole selected expression is the element removed, and its text comes back through
    // $expr$.
    return expr;
  }
}
