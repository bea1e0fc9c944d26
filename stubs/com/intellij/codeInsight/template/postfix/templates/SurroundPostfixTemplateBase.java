// Stand-in for the IDE platform's SurroundPostfixTemplateBase: only what this project calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** A postfix template that surrounds the expression at the caret (or what it is replaced by) with its surrounder. */
public abstract class SurroundPostfixTemplateBase extends PostfixTemplate {
  protected final PostfixTemplatePsiInfo myPsiInfo;
  private final PostfixTemplateExpressionSelector mySelector;

  protected SurroundPostfixTemplateBase(@NotNull String name, @NotNull String example, @NotNull PostfixTemplatePsiInfo psiInfo,
                                        @NotNull PostfixTemplateExpressionSelector selector) {
    super(null, name, example, null);
    myPsiInfo = psiInfo;
    mySelector = selector;
  }

  protected abstract @NotNull Surrounder getSurrounder();

  /** The element to surround in place of the expression; the expression itself by default. */
  protected PsiElement getReplacedExpression(@NotNull PsiElement expression) {
    return expression;
  }

  @Override
  public boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return mySelector.hasExpression(context, copyDocument, newOffset);
  }

  /** Surrounds the first expression the selector finds at the caret and puts the caret where the surrounder says. */
  @Override
  public void expand(@NotNull PsiElement context, @NotNull Editor editor) {
    com.intellij.openapi.project.Project project = context.getProject();
    List<PsiElement> expressions = mySelector.getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
    if (expressions.isEmpty()) return;
    // Always takes the first expression here; the platform lets the user pick when the selector
    // finds several.
    PsiElement replaced = getReplacedExpression(expressions.get(0));
    TextRange range = getSurrounder().surroundElements(project, editor, new PsiElement[]{replaced});
    if (range != null) editor.getCaretModel().moveToOffset(range.getStartOffset());
  }
}
