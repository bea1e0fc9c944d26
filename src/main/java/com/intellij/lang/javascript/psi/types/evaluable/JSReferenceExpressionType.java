package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSEvaluationCache;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTask;
import com.intellij.lang.javascript.psi.resolve.complexity.JSEvaluationTasks;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type of a reference expression: the types of what it resolves to, each evaluated with the reference as the
 * processed expression, so that checks on the reference can narrow them.
 */
public final class JSReferenceExpressionType extends JSTypeOfPsiElementBase {
  @NotNull private final JSReferenceExpression myExpression;

  public JSReferenceExpressionType(@NotNull JSReferenceExpression expression) {
    super(JSTypeSourceFactory.createTypeSource(expression, false));
    myExpression = expression;
  }

  @Override
  @NotNull
  public PsiElement getElement() {
    return myExpression;
  }

  @Override
  @NotNull
  public JSEvaluationTask evaluate(@NotNull JSEvaluateContext context) {
    JSEvaluateContext referenceContext = context.withProcessedExpression(myExpression);
    List<JSEvaluationTask> tasks = new ArrayList<>();
    int count = 0;
    for (ResolveResult result : myExpression.multiResolve(false)) {
      PsiElement element = result.getElement();
      if (element == null) continue;
      // Only the first results are evaluated; a reference with very many candidates would cost too much.
      if (++count > JSTypeEvaluator.MAX_RESOLVE_RESULT_COUNT_TO_EVALUATE) break;
      JSTypeEvaluationResult elementType = JSEvaluationCache.getElementType(element, referenceContext.withSource(element));
      if (elementType != null) tasks.add(elementType);
    }
    return JSEvaluationTasks.fromList(tasks);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myExpression.equals(((JSReferenceExpressionType)type).myExpression);
  }

  @Override
  protected int hashCodeImpl() {
    return myExpression.hashCode();
  }
}
