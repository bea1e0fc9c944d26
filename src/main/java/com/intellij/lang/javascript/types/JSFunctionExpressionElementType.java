package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The indexing rule of function expressions.
 */
public final class JSFunctionExpressionElementType {
  private JSFunctionExpressionElementType() {
  }

  /**
   * A function expression goes into the symbol index when it can be found by a name: it has a name of its own, or
   * it is the value of a variable, of a property, or of an assignment to a name (a.b = function () {}).
   */
  public static boolean shouldIndexFunctionExpression(@NotNull JSFunctionExpression expression) {
    // A named function expression is indexed wherever it stands.
    if (expression.getName() != null) return true;
    PsiElement parent = expression.getParent();
    // In a.b = function () {}, the definition expression a.b is an earlier sibling of the
    // function. Any earlier sibling of that type counts, not only the nearest.
    return parent instanceof JSVariable || parent instanceof JSProperty ||
           PsiTreeUtil.getPrevSiblingOfType(expression, JSDefinitionExpression.class) != null;
  }
}
