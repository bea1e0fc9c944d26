package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Evaluates the types of elements through the evaluator of their dialect.
 */
public final class JSEvaluationCache {
  private JSEvaluationCache() {
  }

  /**
   * The types of the element (an expression, or a declaration a reference resolved to) under the context; null when
   * the element is already being evaluated on this thread, so a self-referring definition gives no type.
   */
  @Nullable
  public static JSTypeEvaluationResult getElementType(@NotNull PsiElement element, @NotNull JSEvaluateContext context) {
    return JSEvaluationRecursionGuard.compute(element, context, () -> {
      JSTypeEvaluator evaluator = JSTypeEvaluator.createEvaluator(element, context);
      evaluator.doEvaluateExpressionOrElementTypes(element);
      return evaluator.getResult();
    });
  }
}
