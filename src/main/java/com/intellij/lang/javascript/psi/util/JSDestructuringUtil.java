package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Questions about destructuring places: [a, b] = value.
 */
public final class JSDestructuringUtil {
  private JSDestructuringUtil() {
  }

  /**
   * Whether the array literal is a destructuring target: the left side of an assignment or the variable of a
   * for-in/for-of, also when nested in such a literal or in parentheses.
   */
  public static boolean arrayLiteralCorrespondsToDestructuringArray(@NotNull JSArrayLiteralExpression literal) {
    PsiElement current = literal;
    PsiElement parent = current.getParent();
    // Climbs through nested array literals, parentheses and definition expressions. In [[a], b] =
    // v, the inner literal counts as a target too.
    while (parent instanceof JSArrayLiteralExpression || parent instanceof JSParenthesizedExpression ||
           parent instanceof JSDefinitionExpression) {
      current = parent;
      parent = current.getParent();
    }
    // Only the left operand counts; a literal on the right side is a value.
    if (parent instanceof JSAssignmentExpression assignment) return assignment.getLOperand() == current;
    // Anything else around the literal, such as a call argument, gives false.
    return parent instanceof JSForInStatement forIn && forIn.getVariableExpression() == current;
  }
}
