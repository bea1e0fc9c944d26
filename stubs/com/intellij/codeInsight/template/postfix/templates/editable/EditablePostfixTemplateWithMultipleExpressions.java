// Stand-in for the IDE platform's EditablePostfixTemplateWithMultipleExpressions: only what this project calls.
package com.intellij.codeInsight.template.postfix.templates.editable;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class EditablePostfixTemplateWithMultipleExpressions<ConditionType extends PostfixTemplateExpressionCondition>
  extends PostfixTemplate {
  protected final Set<ConditionType> myExpressionConditions;
  protected final boolean myUseTopmostExpression;
  private final TemplateImpl myLiveTemplate;

  protected EditablePostfixTemplateWithMultipleExpressions(@NotNull String templateId, @NotNull String templateName, @NotNull TemplateImpl liveTemplate,
                                                           @NotNull String example, @NotNull Set<ConditionType> expressionConditions,
                                                           boolean useTopmostExpression, @NotNull PostfixTemplateProvider provider) {
    super(templateId, templateName, example, provider);
    myLiveTemplate = liveTemplate;
    myExpressionConditions = expressionConditions;
    myUseTopmostExpression = useTopmostExpression;
  }

  protected static @NotNull TemplateImpl createTemplate(@NotNull String templateText) {
    return new TemplateImpl("fakeKey", templateText, "");
  }

  public @NotNull TemplateImpl getLiveTemplate() {
    return myLiveTemplate;
  }

  protected abstract @NotNull PsiElement getTopmostExpression(@NotNull PsiElement element);

  protected abstract List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset);

  @Override
  public boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return !getExpressions(context, copyDocument, newOffset).isEmpty();
  }

  /**
   * Expanding does nothing in this stub, while the platform picks an expression and runs the live
   * template on it.
   */
  @Override
  public void expand(@NotNull PsiElement context, @NotNull Editor editor) {
  }

  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) return false;
    EditablePostfixTemplateWithMultipleExpressions<?> that = (EditablePostfixTemplateWithMultipleExpressions<?>)o;
    return myUseTopmostExpression == that.myUseTopmostExpression &&
           myLiveTemplate.getString().equals(that.myLiveTemplate.getString()) &&
           myExpressionConditions.equals(that.myExpressionConditions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), myUseTopmostExpression, myLiveTemplate.getString());
  }

  public @NotNull Set<ConditionType> getExpressionConditions() {
    return java.util.Collections.unmodifiableSet(myExpressionConditions);
  }

  public boolean isUseTopmostExpression() {
    return myUseTopmostExpression;
  }
}
