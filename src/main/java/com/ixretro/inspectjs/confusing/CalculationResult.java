/*
 * Models the outcome of simplifying a JavaScript boolean expression as a tree of results:
 * constants (true, false, undefined, null), sub-expressions kept as they are, binary combinations,
 * and parenthesized and negated forms. Each result keeps the PSI expression it stands for through
 * getInitialExpression. Each result renders replacement text through getSimplifiedText, and nested
 * results build their text from their children's text. isSimplified and getSimplifiedResults tell
 * whether a result counts as a reduced form, while asSimplified and withExpression may return a
 * copy with the flag or the recorded expression changed. NotResult calls
 * PointlessBooleanExpressionJSInspection.calculateSimplifiedExpression on its operand as soon as
 * it is constructed.
 */
package com.ixretro.inspectjs.confusing;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.util.JSParenthesesUtils;
import com.intellij.psi.tree.IElementType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface CalculationResult {
  /**
   * The text of each constant is exactly what getSimplifiedText emits for a ConstantResult of that
   * type.
   */
  enum ConstantType {
    TRUE("true"),
    FALSE("false"),
    UNDEFINED("undefined"),
    NULL("null");

    private final String text;

    ConstantType(String text) {
      this.text = text;
    }

    String getText() {
      return text;
    }
  }

  /**
   * By default a result already counts as simplified and returns itself; only SimpleResult
   * overrides this pair of methods.
   */
  default CalculationResult asSimplified() {
    return this;
  }

  default boolean isSimplified() {
    return true;
  }

  @NotNull
  String getSimplifiedText();

  @NotNull
  JSExpression getInitialExpression();

  @NotNull
  default CalculationResult withExpression(@NotNull JSExpression expression) {
    return this;
  }

  @NotNull
  default Set<CalculationResult> getSimplifiedResults() {
    // Gives a one-element set holding this result when it is simplified, and an empty set
    // otherwise; ComplexResult replaces this rule.
    return isSimplified() ? Collections.singleton(this) : Collections.emptySet();
  }

  @NotNull
  static CalculationResult createConstantResult(@NotNull CalculationResult result, @NotNull JSExpression initialExpression) {
    if (isTrueResult(result)) {
      return new ConstantResult(initialExpression, ConstantType.TRUE);
    }
    else if (isNullResult(result)) {
      return new ConstantResult(initialExpression, ConstantType.NULL);
    }
    else if (isUndefinedResult(result)) {
      return new ConstantResult(initialExpression, ConstantType.UNDEFINED);
    }
    else {
      return new ConstantResult(initialExpression, ConstantType.FALSE);
    }
  }

  static boolean isTrueResult(@NotNull CalculationResult result) {
    return result instanceof ConstantResult && ((ConstantResult)result).myType == ConstantType.TRUE;
  }

  static boolean isFalseResult(@NotNull CalculationResult result) {
    return result instanceof ConstantResult && ((ConstantResult)result).myType == ConstantType.FALSE;
  }

  static boolean isNullResult(@NotNull CalculationResult result) {
    return result instanceof ConstantResult && ((ConstantResult)result).myType == ConstantType.NULL;
  }

  static boolean isUndefinedResult(@NotNull CalculationResult result) {
    return result instanceof ConstantResult && ((ConstantResult)result).myType == ConstantType.UNDEFINED;
  }

  /**
   * Holds for FALSE, NULL and UNDEFINED constants; TRUE constants and results that are not
   * constants give false.
   */
  static boolean isFalseNullUndefinedResult(@NotNull CalculationResult result) {
    return result instanceof ConstantResult && ((ConstantResult)result).myType != ConstantType.TRUE;
  }

  final class ConstantResult implements CalculationResult {
    @NotNull
    public final ConstantType myType;
    @NotNull
    private final JSExpression myInitialExpression;

    public ConstantResult(@NotNull JSExpression initialExpression, @NotNull ConstantType type) {
      myInitialExpression = initialExpression;
      myType = type;
    }

    @NotNull
    public ConstantResult equalsResult(@NotNull ConstantResult result, @NotNull JSExpression initialExpression, @NotNull IElementType sign) {
      // with loose equality, null and undefined are equal to each other
      if (JSTokenTypes.EQEQ.equals(sign)
          && (myType == ConstantType.NULL || myType == ConstantType.UNDEFINED)
          && (result.myType == ConstantType.NULL || result.myType == ConstantType.UNDEFINED)) {
        return new ConstantResult(initialExpression, ConstantType.TRUE);
      }
      return myType == result.myType ? new ConstantResult(initialExpression, ConstantType.TRUE) : new ConstantResult(initialExpression, ConstantType.FALSE);
    }

    @NotNull
    public ConstantResult notEqualsResult(@NotNull ConstantResult result, @NotNull JSExpression initialExpression, @NotNull IElementType sign) {
      if (JSTokenTypes.NE.equals(sign)
          && (myType == ConstantType.NULL || myType == ConstantType.UNDEFINED)
          && (result.myType == ConstantType.NULL || result.myType == ConstantType.UNDEFINED)) {
        return new ConstantResult(initialExpression, ConstantType.FALSE);
      }
      return myType == result.myType ? new ConstantResult(initialExpression, ConstantType.FALSE) : new ConstantResult(initialExpression, ConstantType.TRUE);
    }

    @Override
    @NotNull
    public String getSimplifiedText() {
      return myType.getText();
    }

    @NotNull
    @Override
    public ConstantResult withExpression(@NotNull JSExpression expression) {
      // Keeps the constant type and only rebinds the result to the new expression.
      return new ConstantResult(expression, myType);
    }

    @NotNull
    @Override
    public JSExpression getInitialExpression() {
      return myInitialExpression;
    }
  }

  /**
   * Holds a binary combination of two child results joined by an operator token, such as left &&
   * right.
   */
  final class ComplexResult implements CalculationResult {

    @NotNull
    private final CalculationResult myLeftResult;

    @NotNull
    private final CalculationResult myRightResult;

    @NotNull
    private final JSExpression myExpression;

    @NotNull
    private final IElementType mySign;

    ComplexResult(@NotNull CalculationResult leftResult,
                  @NotNull CalculationResult rightResult,
                  @NotNull JSExpression expression,
                  @NotNull IElementType sign) {
      myLeftResult = leftResult;
      myRightResult = rightResult;
      myExpression = expression;
      mySign = sign;
    }

    @NotNull
    @Override
    public JSExpression getInitialExpression() {
      return myExpression;
    }

    @NotNull
    @Override
    public Set<CalculationResult> getSimplifiedResults() {
      // When exactly one side is simplified, that side alone stands for the whole result. For
      // example, a left SimpleResult that is not simplified combined with a right ConstantResult
      // yields just the right constant. When both sides are simplified, or neither is, the
      // combination itself is returned.
      if (myLeftResult.isSimplified() != myRightResult.isSimplified()) {
        if (myLeftResult.isSimplified()) {
          CalculationResult result = myLeftResult;
          return Collections.singleton(result);
        }
        if (myRightResult.isSimplified()) {
          CalculationResult result = myRightResult;
          return Collections.singleton(result);
        }
      }
      return Collections.singleton(this);
    }

    @NotNull
    @Override
    public CalculationResult withExpression(@NotNull JSExpression expression) {
      return new ComplexResult(myLeftResult, myRightResult, expression, mySign);
    }

    @NotNull
    @Override
    public String getSimplifiedText() {
      // Children are joined with single spaces and are not parenthesized here; any grouping has to
      // come from the children's own text.
      return myLeftResult.getSimplifiedText() + " " + getSign(mySign) + " " + myRightResult.getSimplifiedText();
    }

    @NotNull
    private static String getSign(IElementType sign) {
      if (JSTokenTypes.EQEQ.equals(sign)) {
        return "==";
      }
      else if (JSTokenTypes.ANDAND.equals(sign)) {
        return "&&";
      }
      else if (JSTokenTypes.OROR.equals(sign)) {
        return "||";
      }
      else if (JSTokenTypes.EQEQEQ.equals(sign)) {
        return "===";
      }
      else if (JSTokenTypes.NE.equals(sign)) {
        return "!=";
      }
      else if (JSTokenTypes.NEQEQ.equals(sign)) {
        return "!==";
      }
      else if (JSTokenTypes.LT.equals(sign)) {
        return "<";
      }
      else if (JSTokenTypes.GT.equals(sign)) {
        return ">";
      }
      else if (JSTokenTypes.LE.equals(sign)) {
        return "<=";
      }
      else if (JSTokenTypes.GE.equals(sign)) {
        return ">=";
      }
      else if (JSTokenTypes.INSTANCEOF_KEYWORD.equals(sign)) {
        return "instanceof";
      }
      else if (JSTokenTypes.IN_KEYWORD.equals(sign)) {
        return "in";
      }
      return "";
    }
  }

  /**
   * Wraps an expression whose text is kept unchanged; the flag records whether it counts as a
   * simplified form.
   */
  final class SimpleResult implements CalculationResult {
    @Nullable
    private final JSExpression myExpression;

    private final boolean myCanBeSimplified;

    private final JSExpression myInitialExpression;

    /**
     * Uses the expression as both the text source and the initial expression, and marks the result
     * as not simplified.
     */
    SimpleResult(@Nullable JSExpression expression) {
      this(expression, expression, false);
    }

    SimpleResult(@Nullable JSExpression expression, boolean canBeSimplified) {
      this(expression, expression, canBeSimplified);
    }

    SimpleResult(@Nullable JSExpression expression, JSExpression initialExpression, boolean canBeSimplified) {
      myExpression = expression;
      myCanBeSimplified = canBeSimplified;
      myInitialExpression = initialExpression;
    }

    @Override
    public CalculationResult asSimplified() {
      // A result not yet marked simplified is rebuilt with the same expression and initial
      // expression, so any initial expression set by withExpression is kept.
      return myCanBeSimplified ? this : new SimpleResult(myExpression, myInitialExpression, true);
    }

    @Override
    @NotNull
    public CalculationResult withExpression(@NotNull JSExpression expression) {
      // Only the initial expression changes; the text still comes from myExpression.
      return new SimpleResult(myExpression, expression, myCanBeSimplified);
    }

    @NotNull
    @Override
    public JSExpression getInitialExpression() {
      return myInitialExpression;
    }

    @Override
    public boolean isSimplified() {
      return myCanBeSimplified;
    }

    @Override
    @NotNull
    public String getSimplifiedText() {
      // A null expression renders as an empty string.
      return myExpression != null ? myExpression.getText() : "";
    }
  }

  /**
   * Wraps a child result that came from a parenthesized expression and adds the parentheses back
   * only where they are needed.
   */
  final class ParenthesizedResult implements CalculationResult {
    @NotNull
    private final CalculationResult myResult;

    @NotNull
    private final JSExpression myInitialExpression;

    ParenthesizedResult(@NotNull CalculationResult result, @NotNull JSExpression initialExpression) {
      myResult = result;
      myInitialExpression = initialExpression;
    }

    @NotNull
    @Override
    public String getSimplifiedText() {
      // Parentheses are dropped when the child is a call, a reference, a literal or a negation.
      // For example, (foo) renders as foo, while (a && b) keeps its parentheses.
      if (myResult instanceof SimpleResult) {
        JSExpression expression = ((SimpleResult)myResult).myExpression;
        if (expression instanceof JSCallExpression ||
            expression instanceof JSReferenceExpression ||
            expression instanceof JSLiteralExpression) {
          return myResult.getSimplifiedText();
        }
      }
      if (myResult instanceof NotResult) {
        return myResult.getSimplifiedText();
      }
      return "(" + myResult.getSimplifiedText() + ")";
    }

    @NotNull
    @Override
    public JSExpression getInitialExpression() {
      return myInitialExpression;
    }
  }

  /**
   * Negates an operand whose simplified form is computed as soon as this result is built.
   */
  final class NotResult implements CalculationResult {
    @NotNull
    private final CalculationResult myResult;

    @NotNull
    private final JSExpression myInitialExpression;

    NotResult(@NotNull JSExpression expression, boolean conditionContext, @NotNull JSExpression initialExpression) {
      myInitialExpression = initialExpression;
      // Simplification runs here, at construction, so the operand's result is fixed before
      // getSimplifiedText is ever called.
      myResult = PointlessBooleanExpressionJSInspection.calculateSimplifiedExpression(expression, conditionContext);
    }

    @NotNull
    @Override
    public JSExpression getInitialExpression() {
      return myInitialExpression;
    }

    @NotNull
    @Override
    public String getSimplifiedText() {
      if (myResult instanceof ConstantResult) {
        // A TRUE constant renders as "false", and any other constant (false, null or undefined)
        // renders as "true".
        return isTrueResult(myResult) ? "false" : "true";
      }
      if (myResult instanceof SimpleResult) {
        JSExpression expression = ((SimpleResult)myResult).myExpression;
        if (expression != null) {
          // The raw operand expression goes through JSParenthesesUtils.getParenthesized before the
          // '!' is prepended, so the expression's own text is used rather than the child's
          // simplified text.
          return '!' + JSParenthesesUtils.getParenthesized(expression, 3);
        }
      }
      // In every other case the child's simplified text is prefixed directly, with no parentheses
      // added here.
      return '!' + myResult.getSimplifiedText();
    }
  }
}
