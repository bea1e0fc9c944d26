package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Narrows the type of a reference by the checks made on it before the place it is read (typeof x === "string", ...).
 * No control-flow narrowing is known here, so a type stays as it was declared or inferred.
 */
public class JSTypeGuardEvaluator {
  public static final JSTypeGuardEvaluator INSTANCE = new JSTypeGuardEvaluator();

  protected JSTypeGuardEvaluator() {
  }

  @NotNull
  public static JSType applyToExpressionType(@NotNull JSType type,
                                             @NotNull JSReferenceExpression expression,
                                             @Nullable PsiElement resolvedSource,
                                             @NotNull JSEvaluateContext context) {
    // The type is returned unchanged.
    return type;
  }

  /**
   * The type of the resolved element at the place it is read; null stays null (nothing narrowed from no type).
   */
  @Nullable
  public static JSType applyToResolveResultType(@Nullable JSType type, @NotNull PsiElement resolvedSource, @NotNull JSEvaluateContext context) {
    // The type is returned unchanged, null included.
    return type;
  }
}
