package com.intellij.lang.javascript.template.postfix;

import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * The typeof postfix template's rewrite: expression becomes typeof expression.
 */
public final class JSTypeOfExpressionPostfixTemplate {
  private JSTypeOfExpressionPostfixTemplate() {
  }

  /**
   * Replaces the expression by typeof of it (in parentheses when it binds looser than typeof) and gives the new
   * expression, which is now in the tree in its place.
   */
  @NotNull
  public static PsiElement replaceByTypeOf(@NotNull PsiElement expression) {
    // typeof binds tighter than these forms. Without parentheses, typeof a + b would read as
    // (typeof a) + b.
    boolean loose = expression instanceof JSBinaryExpression || expression instanceof JSConditionalExpression ||
                    expression instanceof JSFunctionExpression;
    PsiElement typeOf = JSPostfixTemplateUtils.JS_PSI_INFO.createExpression(expression, loose ? "typeof (" : "typeof ", loose ? ")" : "");
    // Callers must go on with the returned element, because the given expression is no longer in
    // the tree.
    return expression.replace(typeOf);
  }
}
