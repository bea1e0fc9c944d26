// Stand-in for the IDE platform's StringBasedPostfixTemplate: only what this project calls. Expanding puts the
// template text in the place of the element to remove, $expr$ standing for the expression's text; the live template
// session over the other variables is the platform's.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class StringBasedPostfixTemplate extends PostfixTemplate {
  private final PostfixTemplateExpressionSelector mySelector;

  protected StringBasedPostfixTemplate(@NotNull String name, @NotNull String example, @NotNull PostfixTemplateExpressionSelector selector,
                                       @Nullable PostfixTemplateProvider provider) {
    super(null, name, example, provider);
    mySelector = selector;
  }

  public abstract @Nullable String getTemplateString(@NotNull PsiElement element);

  protected PsiElement getElementToRemove(PsiElement expr) {
    return expr;
  }

  @Override
  public boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return mySelector.hasExpression(context, copyDocument, newOffset);
  }

  @Override
  public void expand(@NotNull PsiElement context, @NotNull Editor editor) {
    java.util.List<PsiElement> expressions = mySelector.getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
    if (expressions.isEmpty()) return;
    // Always takes the first expression here; the platform lets the user pick when the selector
    // finds several.
    PsiElement expression = expressions.get(0);
    String template = getTemplateString(expression);
    if (template == null) return;
    PsiElement toRemove = getElementToRemove(expression);
    int start = toRemove.getTextRange().getStartOffset();
    int end = toRemove.getTextRange().getEndOffset();
    String text = template.replace("$expr$", expression.getText());
    editor.getDocument().replaceString(start, end, text);
  }
}
