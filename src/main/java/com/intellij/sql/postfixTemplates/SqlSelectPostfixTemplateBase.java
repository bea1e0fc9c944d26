package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Templates that turn a table expression typed as a statement by itself ({@code orders.cfrom}) into a SELECT from it;
 * the expression itself is replaced. Inside another statement (after SELECT) they do not apply.
 */
public abstract class SqlSelectPostfixTemplateBase extends SqlPostfixTemplateBase {
  /**
   * Only the outermost expression is kept, and only when it is a statement by itself. An
   * expression inside a SELECT has a parent that is not a statement, so nothing is offered there.
   */
  private static final PostfixTemplateExpressionSelector STATEMENT_EXPRESSION_SELECTOR = (context, document, offset) ->
    ContainerUtil.filter(TOPMOST_EXPRESSION_SELECTOR.getExpressions(context, document, offset), e -> e.getParent() instanceof SqlStatement);

  protected SqlSelectPostfixTemplateBase(@NotNull String name, @NotNull String example, @Nullable PostfixTemplateProvider provider) {
    super(name, example, STATEMENT_EXPRESSION_SELECTOR, provider);
  }

  @Override
  protected PsiElement getElementToRemove(PsiElement expr) {
    // The expression itself is replaced by the template text, not the statement around it.
    return expr;
  }
}
