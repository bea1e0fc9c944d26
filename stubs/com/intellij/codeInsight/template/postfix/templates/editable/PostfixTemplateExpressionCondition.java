// Stand-in for the IDE platform's PostfixTemplateExpressionCondition: only what this project calls.
package com.intellij.codeInsight.template.postfix.templates.editable;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface PostfixTemplateExpressionCondition<T extends PsiElement> {
  boolean value(@NotNull T element);

  @NotNull String getPresentableName();

  default @NotNull String getId() {
    return getClass().getName();
  }
}
