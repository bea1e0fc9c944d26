package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.resolve.JSReferenceExpressionResolver;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves a reference expression in TypeScript code; the TypeScript import handler does the name lookup.
 */
public class TypeScriptReferenceExpressionResolver extends JSReferenceExpressionResolver {
  /**
   * This adds nothing to the JavaScript resolver; ignorePerformanceLimits is passed on as given.
   */
  public TypeScriptReferenceExpressionResolver(@NotNull JSReferenceExpressionImpl expression, boolean ignorePerformanceLimits) {
    super(expression, ignorePerformanceLimits);
  }
}
