package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The handlers a JavaScript dialect evaluates and resolves its code with. Plain JavaScript has no generic arguments to
 * evaluate.
 */
public class JSDialectSpecificHandlersFactory {
  private static final JSDialectSpecificHandlersFactory JAVASCRIPT = new JSDialectSpecificHandlersFactory();

  @NotNull
  public static JSDialectSpecificHandlersFactory forElement(@Nullable PsiElement element) {
    return JAVASCRIPT;
  }

  /**
   * The resolver of classes and namespace members by qualified name through the indexes.
   */
  @NotNull
  public JSClassResolver getClassResolver() {
    return JSClassResolver.getInstance();
  }

  @NotNull
  public JSGenericTypesEvaluator getGenericTypeEvaluator() {
    return JSGenericTypesEvaluator.NO_OP;
  }
}
