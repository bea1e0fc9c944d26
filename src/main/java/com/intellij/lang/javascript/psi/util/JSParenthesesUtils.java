package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSPostfixExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Puts an expression in parentheses where the place it goes binds tighter than the expression does.
 * Precedences count from the tightest: 0 a primary expression (literal, name, parenthesized), 1 a member access, call
 * or new, 2 a postfix, 3 a prefix operator (!a, -a, typeof a), 4 **, 5 * / %, 6 + -, 7 shifts, 8 relations, 9
 * equality, 10 &amp;, 11 ^, 12 |, 13 &amp;&amp;, 14 || and ??, 15 ?:, 16 assignments and arrow functions, 17 the comma.
 */
public final class JSParenthesesUtils {
  private JSParenthesesUtils() {
  }

  /**
   * The expression's text, in parentheses when its precedence is looser than the given one, so that an operator of
   * that precedence applies to the whole expression.
   */
  @NotNull
  public static String getParenthesized(@NotNull JSExpression expression, int precedence) {
    String text = expression.getText();
    // The check is strictly greater, so an expression of equal precedence is left bare. a + b (6)
    // placed at 5, as an operand of *, becomes (a + b); placed at 6 it stays a + b.
    return getPrecedence(expression) > precedence ? "(" + text + ")" : text;
  }

  private static int getPrecedence(@NotNull JSExpression expression) {
    // Only a qualified reference counts as member access; a plain name falls through to 0 and is
    // never wrapped.
    if (expression instanceof JSReferenceExpression && ((JSReferenceExpression)expression).getQualifier() != null ||
        expression instanceof JSCallExpression || expression instanceof JSNewExpression ||
        expression instanceof JSIndexedPropertyAccessExpression) {
      return 1;
    }
    if (expression instanceof JSPostfixExpression) return 2;
    if (expression instanceof JSPrefixExpression) return 3;
    if (expression instanceof JSBinaryExpression) return getBinaryPrecedence(((JSBinaryExpression)expression).getOperationSign());
    if (expression instanceof JSConditionalExpression) return 15;
    if (expression instanceof JSAssignmentExpression || expression instanceof JSFunctionExpression) return 16;
    // Any kind not listed here, including literals, plain names and parenthesized expressions,
    // counts as primary.
    return 0;
  }

  private static int getBinaryPrecedence(IElementType sign) {
    // ** is tested before the multiplicative set, so it gets its own tighter level.
    if (JSTokenTypes.MULTMULT.equals(sign)) return 4;
    if (JSTokenTypes.MULTIPLICATIVE_OPERATIONS.contains(sign)) return 5;
    if (JSTokenTypes.ADDITIVE_OPERATIONS.contains(sign)) return 6;
    if (JSTokenTypes.SHIFT_OPERATIONS.contains(sign)) return 7;
    if (JSTokenTypes.LT.equals(sign) || JSTokenTypes.GT.equals(sign) || JSTokenTypes.LE.equals(sign) ||
        JSTokenTypes.GE.equals(sign) || JSTokenTypes.INSTANCEOF_KEYWORD.equals(sign) || JSTokenTypes.IN_KEYWORD.equals(sign)) {
      return 8;
    }
    if (JSTokenTypes.EQEQ.equals(sign) || JSTokenTypes.NE.equals(sign) || JSTokenTypes.EQEQEQ.equals(sign) ||
        JSTokenTypes.NEQEQ.equals(sign)) {
      return 9;
    }
    if (JSTokenTypes.AND.equals(sign)) return 10;
    if (JSTokenTypes.XOR.equals(sign)) return 11;
    if (JSTokenTypes.OR.equals(sign)) return 12;
    if (JSTokenTypes.ANDAND.equals(sign)) return 13;
    if (JSTokenTypes.OROR.equals(sign) || JSTokenTypes.QUEST_QUEST.equals(sign)) return 14;
    // An operator not listed gets the loosest level, so it is wrapped at every precedence below
    // 17.
    return 17;
  }
}
