package com.intellij.lang.javascript.evaluation;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.types.JSPsiBasedTypeOfType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyNewType;
import com.intellij.lang.javascript.psi.types.evaluable.JSUnwrapPromiseType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the not-yet-evaluated types of code.
 */
public final class JSCodeBasedTypeFactory {
  private JSCodeBasedTypeFactory() {
  }

  /**
   * typeof element, evaluated later under the given context.
   */
  @NotNull
  public static JSPsiBasedTypeOfType getPsiBasedType(@NotNull PsiElement element, @NotNull JSEvaluateContext context) {
    return new JSPsiBasedTypeOfType(JSTypeSourceFactory.createTypeSource(element, false), element, context);
  }

  /**
   * The type of an expression as its form gives it: new C() is the instance type of C, await p what p's promise
   * resolves to; any other expression its own type, evaluated later.
   */
  @NotNull
  public static JSType getCodeBasedType(@NotNull JSExpression expression, boolean astAccessAllowed, boolean contextualOverloadEvaluation) {
    JSEvaluateContext context = new JSEvaluateContext(expression.getContainingFile(), contextualOverloadEvaluation);
    // withAstAccessForbidden gives a new context, which must be assigned back so that the parts
    // below use it.
    if (!astAccessAllowed) context = context.withAstAccessForbidden();
    // The source is that of the whole expression. The inner types are of the constructor or the
    // awaited part.
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(expression, true);
    if (expression instanceof JSNewExpression newExpression) {
      JSExpression constructor = newExpression.getMethodExpression();
      // A new expression without a constructor expression falls through to the plain type of the
      // whole expression.
      if (constructor != null) return new JSApplyNewType(getPsiBasedType(constructor, context), source);
    }
    if (expression instanceof JSPrefixExpression prefix && prefix.getOperationSign() == JSTokenTypes.AWAIT_KEYWORD) {
      JSExpression awaited = prefix.getExpression();
      // An await without an operand likewise falls through to the plain type.
      if (awaited != null) return new JSUnwrapPromiseType(getPsiBasedType(awaited, context), source);
    }
    return getPsiBasedType(expression, context);
  }
}
