package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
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

  /**
   * The type the place of the expression expects: for the initializer of a variable with a written type, that type.
   * Null where nothing is expected.
   */
  @Nullable
  public static JSType findExpectedType(@NotNull JSExpression expression, @NotNull JSExpectedTypeKind expectedTypeKind) {
    if (expectedTypeKind.isInferenceDepthExceeded()) return null;
    if (expression.getParent() instanceof JSVariable variable) {
      TypeScriptType typeElement = TypeScriptPsiUtil.getStubOrPsiTypeElement(variable);
      return typeElement == null ? null : typeElement.getJSType();
    }
    return null;
  }

  /**
   * The type evaluator of the dialect, working under the context.
   */
  @NotNull
  public com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator newTypeEvaluator(@NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context,
                                                                                  @NotNull com.intellij.lang.javascript.psi.resolve.JSTypeProcessor processor) {
    return newTypeEvaluator(context);
  }

  /**
   * The type evaluator of the dialect: for JavaScript, that of ECMAScript 6 and later.
   */
  @NotNull
  public com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator newTypeEvaluator(@NotNull com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context) {
    return new com.intellij.lang.ecmascript6.resolve.ES6TypeEvaluator(context);
  }
}
