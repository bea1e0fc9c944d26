package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.codeInsight.template.postfix.templates.editable.EditablePostfixTemplateWithMultipleExpressions;
import com.intellij.codeInsight.template.postfix.templates.editable.PostfixTemplateExpressionCondition;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A JavaScript postfix template the user wrote: its live template text applies to the expressions that end at the
 * caret and meet one of its conditions (any expression when it has none), in code of at least its language level.
 */
public class JavaScriptEditablePostfixTemplate
  extends EditablePostfixTemplateWithMultipleExpressions<PostfixTemplateExpressionCondition<JSExpression>> {
  private final @NotNull JSLanguageLevel myLevel;

  public JavaScriptEditablePostfixTemplate(@NotNull String templateId,
                                           @NotNull String templateName,
                                           @NotNull String templateText,
                                           @NotNull String example,
                                           @NotNull JSLanguageLevel level,
                                           @NotNull Set<PostfixTemplateExpressionCondition<JSExpression>> expressionConditions,
                                           boolean useTopmostExpression,
                                           @NotNull PostfixTemplateProvider provider) {
    super(templateId, templateName, createTemplate(templateText), example, expressionConditions, useTopmostExpression, provider);
    myLevel = level;
  }

  public @NotNull JSLanguageLevel getLevel() {
    return myLevel;
  }

  @Override
  protected @NotNull PsiElement getTopmostExpression(@NotNull PsiElement element) {
    PsiElement result = element;
    while (result.getParent() instanceof JSExpression parent) result = parent;
    return result;
  }

  /**
   * The expressions around the context that end at the offset, innermost first (only the outermost with the
   * topmost flag); none in code below the template's level.
   */
  @Override
  protected List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
    // Templates of an ES6-compatible level are offered only where the dialect is ECMAScript 6 or
    // TypeScript. An unknown dialect counts as below that level.
    if (myLevel.isES6Compatible()) {
      DialectOptionHolder dialect = DialectDetector.dialectOfElement(context);
      if (dialect == null || !(dialect.isECMA6 || dialect.isTypeScript)) return List.of();
    }
    List<PsiElement> result = new ArrayList<>();
    // The walk goes up to the root, innermost first. Only expressions that end exactly at the
    // offset and match a condition are collected.
    for (PsiElement element = context; element != null; element = element.getParent()) {
      if (element instanceof JSExpression expression && element.getTextRange().getEndOffset() == offset && matches(expression)) {
        result.add(element);
      }
    }
    // The last element collected is the outermost, so the topmost flag keeps only it. An empty
    // result stays empty.
    return myUseTopmostExpression && !result.isEmpty() ? List.of(result.get(result.size() - 1)) : result;
  }

  private boolean matches(@NotNull JSExpression expression) {
    // A template with no conditions applies to every expression. Otherwise any one condition is
    // enough.
    if (myExpressionConditions.isEmpty()) return true;
    for (PostfixTemplateExpressionCondition<JSExpression> condition : myExpressionConditions) {
      if (condition.value(expression)) return true;
    }
    return false;
  }
}
