/*
 * Models a user-editable SQL postfix template that can be limited to a set of dialect IDs. Either
 * constructor copies the dialects into a set. When the template is offered, getExpressions first
 * rejects it for a file whose dialect ID is outside a non-empty set. It then picks the topmost or
 * the all-expressions selector from SqlPostfixTemplateBase. Equality and hashing add the
 * serialized dialect set to the inherited comparison.
 */
package com.intellij.sql.postfixTemplates;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.editable.EditablePostfixTemplateWithMultipleExpressions;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SqlEditablePostfixTemplate
  extends EditablePostfixTemplateWithMultipleExpressions<PostfixTemplateExpressionCondition<SqlExpression>> {
  /**
   * Dialect IDs matched against the dialect of the context element, held in a set this template
   * owns.
   */
  private final Collection<String> myDialects;

  protected SqlEditablePostfixTemplate(@NotNull String templateId,
                                       @NotNull String templateName,
                                       @NotNull TemplateImpl liveTemplate,
                                       @NotNull String example,
                                       @NotNull Set<PostfixTemplateExpressionCondition<SqlExpression>> expressionConditions,
                                       boolean useTopmostExpression,
                                       @NotNull PostfixTemplateProvider provider,
                                       @NotNull Collection<String> dialects) {
    super(templateId, templateName, liveTemplate, example, expressionConditions, useTopmostExpression, provider);
    // Copying into a HashSet detaches the template from the caller's collection and collapses
    // duplicate IDs.
    myDialects = new HashSet<>(dialects);
  }

  public SqlEditablePostfixTemplate(@NotNull String templateId,
                                    @NotNull String templateName,
                                    @NotNull String templateText,
                                    @NotNull String example,
                                    @NotNull Set<PostfixTemplateExpressionCondition<SqlExpression>> expressionConditions,
                                    boolean useTopmostExpression,
                                    @NotNull PostfixTemplateProvider provider,
                                    @NotNull Collection<String> dialects) {
    // Same as the other constructor, except that the live template is built from its text by
    // createTemplate.
    super(templateId, templateName, createTemplate(templateText), example, expressionConditions, useTopmostExpression, provider);
    myDialects = new HashSet<>(dialects);
  }

  @NotNull
  @Override
  protected PsiElement getTopmostExpression(@NotNull PsiElement element) {
    SqlExpression expression = SqlPostfixTemplateBase.getTopMostExpression(element);
    // When no SQL expression encloses the element, the element itself is treated as the topmost
    // expression.
    return expression == null ? element : expression;
  }

  @Override
  protected List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
    // an empty dialect set means the template applies to every dialect
    if (myDialects.size() > 0 && !myDialects.contains(SqlImplUtil.getSqlDialectSafe(context).getID())) {
      return ContainerUtil.emptyList();
    }

    // myUseTopmostExpression is the flag passed to the constructor: true gives only the topmost
    // expression, and false uses the all-expressions selector.
    PostfixTemplateExpressionSelector selector = myUseTopmostExpression
                                                 ? SqlPostfixTemplateBase.TOPMOST_EXPRESSION_SELECTOR
                                                 : SqlPostfixTemplateBase.ALL_EXPRESSION_SELECTOR;
    return selector.getExpressions(context, document, offset);
  }

  @Override
  public boolean isBuiltin() {
    // Templates of this class always report themselves as not built in.
    return false;
  }

  public Collection<String> getDialects() {
    // Returns the internal set itself, so changes made through it affect the dialect check in
    // getExpressions.
    return myDialects;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check keeps instances of subclasses from comparing equal to instances of
    // this class.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    SqlEditablePostfixTemplate template = (SqlEditablePostfixTemplate)o;
    // Dialects are compared through the provider's serialized form rather than as sets, and
    // hashCode uses the same form so that equal templates hash alike.
    return SqlPostfixTemplateProvider.serializeDialects(myDialects)
      .equals(SqlPostfixTemplateProvider.serializeDialects(template.myDialects));
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), SqlPostfixTemplateProvider.serializeDialects(myDialects).hashCode());
  }
}
