package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.psi.PsiElement;

import java.util.List;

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
   * the element is already being evaluated on this thread for the same reference, so a self-referring definition gives
   * no type (while a member reached again through another reference, the qualifier `bb.v` of `bb.v.v`, is evaluated).
   */
  @Nullable
  public static JSTypeEvaluationResult getElementType(@NotNull PsiElement element, @NotNull JSEvaluateContext context) {
    JSReferenceExpression reference = context.getProcessedExpression();
    // The key is the element alone, or the element together with the processed reference. A nested
    // request with an equal key on this thread gets null instead of recursing.
    return JSEvaluationRecursionGuard.compute(reference == null ? element : List.of(element, reference), context, () -> {
      // A new evaluator for each call, chosen for the element and context.
      JSTypeEvaluator evaluator = JSTypeEvaluator.createEvaluator(element, context);
      evaluator.doEvaluateExpressionOrElementTypes(element);
      return evaluator.getResult();
    });
  }
}
