// Stand-in for the IDE platform's PostfixTemplateExpressionSelector: only what this project calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface PostfixTemplateExpressionSelector {
  /** The expressions a template may apply to, the innermost first. */
  @NotNull List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset);

  default boolean hasExpression(@NotNull PsiElement context, @NotNull Document document, int offset) {
    return !getExpressions(context, document, offset).isEmpty();
  }
}
