package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Templates that turn a table expression into a SELECT from it; the expression itself is replaced.
 */
public abstract class SqlSelectPostfixTemplateBase extends SqlPostfixTemplateBase {
  protected SqlSelectPostfixTemplateBase(@NotNull String name, @NotNull String example, @Nullable PostfixTemplateProvider provider) {
    super(name, example, TOPMOST_EXPRESSION_SELECTOR, provider);
  }

  @Override
  protected PsiElement getElementToRemove(PsiElement expr) {
    return expr;
  }
}
