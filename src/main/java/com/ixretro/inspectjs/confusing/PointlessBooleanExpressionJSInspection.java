/*
 * Finds JavaScript boolean expressions that contain a needless constant and offers a quick fix
 * that writes in their simplified text. The visitor starts only at an outermost !, logical,
 * equality or comparison expression and hands it to calculateSimplifiedExpression, which recurses
 * through the operands and builds a CalculationResult for each node. calculateLogical and
 * calculateEquality fold constants, and combine rebuilds a binary expression from its operands'
 * results. Every simplified result whose text differs from its source is reported on its own
 * element. Whether the expression is the condition of an if, a loop or ?: decides whether null and
 * undefined may be read as false.
 */
package com.ixretro.inspectjs.confusing;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDoWhileStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSWhileStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Reports boolean expressions with a needless constant in them (x &amp;&amp; true, !true, x || false, x == true,
 * null == undefined) and replaces each with its simplified text.
 */
public class PointlessBooleanExpressionJSInspection extends LocalInspectionTool {
  /**
   * These are the loose and strict equality operators, positive and negated; calculateEquality is
   * used only for these.
   */
  private static final TokenSet EQUALITY = TokenSet.create(JSTokenTypes.EQEQ, JSTokenTypes.EQEQEQ, JSTokenTypes.NE, JSTokenTypes.NEQEQ);
  /** The operators whose operands are simplified too; ComplexResult can write each of them. */
  private static final TokenSet OPERATORS =
    TokenSet.create(JSTokenTypes.ANDAND, JSTokenTypes.OROR, JSTokenTypes.EQEQ, JSTokenTypes.EQEQEQ, JSTokenTypes.NE,
                    JSTokenTypes.NEQEQ, JSTokenTypes.LT, JSTokenTypes.GT, JSTokenTypes.LE, JSTokenTypes.GE,
                    JSTokenTypes.INSTANCEOF_KEYWORD, JSTokenTypes.IN_KEYWORD);

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // only the outermost expression is checked: its calculation takes in the operands
        if (!isCalculated(element) || isCalculated(skipParenthesesUp(element.getParent()))) return;
        // The cast holds because isCalculated accepts only prefix and binary expressions, and both
        // are JSExpression types.
        JSExpression expression = (JSExpression)element;
        // The condition context is decided once, for the outermost expression, and then passed
        // down; a ! switches its own operand into condition context.
        CalculationResult result = calculateSimplifiedExpression(expression, isConditionContext(expression));
        // One outermost expression can give several reports, one for each result that
        // getSimplifiedResults hands back, each placed on its own initial expression.
        for (CalculationResult simplified : result.getSimplifiedResults()) {
          String text = simplified.getSimplifiedText();
          JSExpression initial = simplified.getInitialExpression();
          // Results whose text matches the source are skipped, so an unchanged part is never
          // offered as its own replacement.
          if (!text.equals(initial.getText())) {
            holder.registerProblem(initial, "Pointless boolean expression <code>#ref</code>", new SimplifyFix(text));
          }
        }
      }
    };
  }

  /**
   * What the expression comes to. In a condition context only its truth counts, so null and undefined count as false
   * there.
   */
  @NotNull
  static CalculationResult calculateSimplifiedExpression(@NotNull JSExpression expression, boolean conditionContext) {
    // Literals are matched by exact text, so only true, false and null become constants; numbers
    // and strings reach the SimpleResult at the end.
    if (expression instanceof JSLiteralExpression) {
      String text = expression.getText();
      if ("true".equals(text)) return new CalculationResult.ConstantResult(expression, CalculationResult.ConstantType.TRUE);
      if ("false".equals(text)) return new CalculationResult.ConstantResult(expression, CalculationResult.ConstantType.FALSE);
      if ("null".equals(text)) return new CalculationResult.ConstantResult(expression, CalculationResult.ConstantType.NULL);
    }
    // undefined parses as a reference, not a literal, so it is recognised by its text.
    if (expression instanceof JSReferenceExpression && "undefined".equals(expression.getText())) {
      return new CalculationResult.ConstantResult(expression, CalculationResult.ConstantType.UNDEFINED);
    }
    if (expression instanceof JSParenthesizedExpression) {
      JSExpression inner = ((JSParenthesizedExpression)expression).getInnerExpression();
      // Empty parentheses are left as they are written.
      if (inner == null) return new CalculationResult.SimpleResult(expression);
      CalculationResult result = calculateSimplifiedExpression(inner, conditionContext);
      // A constant keeps its value but takes the parenthesized expression as its source, so (true)
      // is handled like true and is replaced as a whole.
      if (result instanceof CalculationResult.ConstantResult) return result.withExpression(expression);
      // If nothing changed inside the parentheses, nothing changed outside them either; otherwise
      // the inner result is wrapped with the parenthesized expression as its source.
      if (!result.isSimplified()) return new CalculationResult.SimpleResult(expression);
      return new CalculationResult.ParenthesizedResult(result, expression);
    }
    if (expression instanceof JSPrefixExpression && JSTokenTypes.EXCL.equals(((JSPrefixExpression)expression).getOperationSign())) {
      JSExpression operand = ((JSPrefixExpression)expression).getExpression();
      if (operand == null) return new CalculationResult.SimpleResult(expression);
      // The operand of ! is read in condition context because ! looks only at its truth; true
      // folds to false, and any constant isTrueResult rejects folds to true.
      CalculationResult result = calculateSimplifiedExpression(operand, true);
      if (result instanceof CalculationResult.ConstantResult) {
        return new CalculationResult.ConstantResult(expression, CalculationResult.isTrueResult(result)
                                                                ? CalculationResult.ConstantType.FALSE
                                                                : CalculationResult.ConstantType.TRUE);
      }
      if (!result.isSimplified()) return new CalculationResult.SimpleResult(expression);
      // Only an operand that changed makes the ! worth reporting.
      return new CalculationResult.NotResult(operand, true, expression);
    }
    if (expression instanceof JSBinaryExpression) {
      JSBinaryExpression binary = (JSBinaryExpression)expression;
      IElementType sign = binary.getOperationSign();
      JSExpression left = binary.getLOperand();
      JSExpression right = binary.getROperand();
      // Operators outside OPERATORS, and a binary expression still missing an operand while being
      // typed, fall through to the SimpleResult at the end.
      if (sign != null && OPERATORS.contains(sign) && left != null && right != null) {
        if (JSTokenTypes.ANDAND.equals(sign) || JSTokenTypes.OROR.equals(sign)) {
          // The operands of && and || become the value itself, so they inherit the caller's
          // condition context.
          return calculateLogical(binary, sign, calculateSimplifiedExpression(left, conditionContext),
                                  calculateSimplifiedExpression(right, conditionContext), conditionContext);
        }
        // Comparison operands are values being compared, so they are never read in condition
        // context, even inside an if.
        CalculationResult leftResult = calculateSimplifiedExpression(left, false);
        CalculationResult rightResult = calculateSimplifiedExpression(right, false);
        if (EQUALITY.contains(sign)) {
          return calculateEquality(binary, sign, left, leftResult, right, rightResult, conditionContext);
        }
        // Comparisons such as < or instanceof are never folded; they are only rebuilt from their
        // simplified operands.
        return combine(binary, sign, leftResult, rightResult);
      }
    }
    return new CalculationResult.SimpleResult(expression);
  }

  @NotNull
  private static CalculationResult calculateLogical(@NotNull JSBinaryExpression binary, @NotNull IElementType sign,
                                                    @NotNull CalculationResult left, @NotNull CalculationResult right,
                                                    boolean conditionContext) {
    boolean and = JSTokenTypes.ANDAND.equals(sign);
    // a falsy left operand of && and a truthy one of || are the value; the other way round the right operand is
    if (and && CalculationResult.isFalseNullUndefinedResult(left)) return CalculationResult.createConstantResult(left, binary);
    if (!and && CalculationResult.isTrueResult(left)) return CalculationResult.createConstantResult(left, binary);
    // A truthy left of && or a falsy left of || hands the value to the right operand, so true && x
    // becomes x.
    if (and ? CalculationResult.isTrueResult(left) : CalculationResult.isFalseNullUndefinedResult(left)) {
      return right.asSimplified().withExpression(binary);
    }
    // a right operand that cannot change the truth of the whole
    if (and ? CalculationResult.isTrueResult(right) : CalculationResult.isFalseResult(right) ||
                                                      conditionContext && CalculationResult.isFalseNullUndefinedResult(right)) {
      // Example: x && true and x || false become x; in a condition, x || null also becomes x,
      // because null is falsy there.
      return left.asSimplified().withExpression(binary);
    }
    // a right operand that decides it alone
    if (and && (CalculationResult.isFalseResult(right) || conditionContext && CalculationResult.isFalseNullUndefinedResult(right))) {
      // Outside a condition, x && null is not folded, since its value could be x or null rather
      // than false.
      return new CalculationResult.ConstantResult(binary, CalculationResult.ConstantType.FALSE);
    }
    // The right constant stands for the whole || expression.
    if (!and && CalculationResult.isTrueResult(right)) return CalculationResult.createConstantResult(right, binary);
    // Nothing folded at this level, so the expression is rebuilt from its operands, which may
    // themselves have been simplified.
    return combine(binary, sign, left, right);
  }

  @NotNull
  private static CalculationResult calculateEquality(@NotNull JSBinaryExpression binary, @NotNull IElementType sign,
                                                     @NotNull JSExpression left, @NotNull CalculationResult leftResult,
                                                     @NotNull JSExpression right, @NotNull CalculationResult rightResult,
                                                     boolean conditionContext) {
    // The != and !== operators reverse every outcome below.
    boolean equals = JSTokenTypes.EQEQ.equals(sign) || JSTokenTypes.EQEQEQ.equals(sign);
    if (leftResult instanceof CalculationResult.ConstantResult && rightResult instanceof CalculationResult.ConstantResult) {
      CalculationResult.ConstantResult constant = (CalculationResult.ConstantResult)leftResult;
      CalculationResult.ConstantResult other = (CalculationResult.ConstantResult)rightResult;
      // Two constants, such as null == undefined, are decided by ConstantResult; the sign is
      // passed along so loose and strict comparison can give different answers.
      return equals ? constant.equalsResult(other, binary, sign) : constant.notEqualsResult(other, binary, sign);
    }
    // x == true is x, x == false is !x; a null or undefined on one side is a real check
    boolean leftBoolean = CalculationResult.isTrueResult(leftResult) || CalculationResult.isFalseResult(leftResult);
    boolean rightBoolean = CalculationResult.isTrueResult(rightResult) || CalculationResult.isFalseResult(rightResult);
    if (leftBoolean || rightBoolean) {
      // Example: in x == true the right side is the constant and x is the operand.
      CalculationResult constant = leftBoolean ? leftResult : rightResult;
      JSExpression operand = leftBoolean ? right : left;
      CalculationResult operandResult = leftBoolean ? rightResult : leftResult;
      // When the constant's truth matches the operator, the operand alone is the value: x == true
      // and x != false both become x.
      if (CalculationResult.isTrueResult(constant) == equals) return operandResult.asSimplified().withExpression(binary);
      // Otherwise the operand is negated, so x != true and x === false become !x; the caller's
      // condition context goes along.
      return new CalculationResult.NotResult(operand, conditionContext, binary);
    }
    return combine(binary, sign, leftResult, rightResult);
  }

  /** The binary expression with its operands' results: unchanged when neither operand changed. */
  @NotNull
  private static CalculationResult combine(@NotNull JSBinaryExpression binary, @NotNull IElementType sign,
                                           @NotNull CalculationResult left, @NotNull CalculationResult right) {
    if (!isChanged(left) && !isChanged(right)) return new CalculationResult.SimpleResult(binary);
    return new CalculationResult.ComplexResult(left, right, binary, sign);
  }

  /** Whether the result reads otherwise than its expression: a constant written as itself has not changed. */
  private static boolean isChanged(@NotNull CalculationResult result) {
    return result.isSimplified() && !result.getSimplifiedText().equals(result.getInitialExpression().getText());
  }

  private static boolean isCalculated(PsiElement element) {
    // This accepts exactly the nodes that fold beyond plain parentheses, namely ! and the
    // OPERATORS binaries; a bare literal or parenthesized expression is never a starting point.
    if (element instanceof JSPrefixExpression) return JSTokenTypes.EXCL.equals(((JSPrefixExpression)element).getOperationSign());
    if (element instanceof JSBinaryExpression) {
      IElementType sign = ((JSBinaryExpression)element).getOperationSign();
      return sign != null && OPERATORS.contains(sign);
    }
    return false;
  }

  private static PsiElement skipParenthesesUp(PsiElement element) {
    while (element instanceof JSParenthesizedExpression) element = element.getParent();
    return element;
  }

  /** Whether only the truth of the expression counts: it is the condition of an if, a loop or a ?: expression. */
  private static boolean isConditionContext(@NotNull JSExpression expression) {
    PsiElement child = expression;
    PsiElement parent = expression.getParent();
    while (parent instanceof JSParenthesizedExpression) {
      // child follows the outermost parenthesized wrapper, so the ?: check below compares against
      // the node that is actually the condition.
      child = parent;
      parent = parent.getParent();
    }
    if (parent instanceof JSIfStatement || parent instanceof JSWhileStatement || parent instanceof JSDoWhileStatement) {
      // A statement body is a statement, not an expression, so an expression child of these
      // statements can only be the condition.
      return child instanceof JSExpression;
    }
    // In c ? a : b only c is a condition; a and b produce values.
    return parent instanceof JSConditionalExpression && ((JSConditionalExpression)parent).getCondition() == child;
  }

  /**
   * Holds the simplified text computed during the inspection and puts it in place of the reported
   * element.
   */
  private static final class SimplifyFix implements LocalQuickFix {
    private final String myText;

    SimplifyFix(@NotNull String text) {
      myText = text;
    }

    @Override
    public String getName() {
      return "Replace with '" + myText + "'";
    }

    @Override
    public String getFamilyName() {
      return "Simplify";
    }

    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();
      // The text is parsed as an expression statement in the context of the reported element,
      // which is why the semicolon is added; the statement's expression child is the replacement.
      JSExpressionStatement statement = JSPsiElementFactory.createJSSourceElement(myText + ";", element, JSExpressionStatement.class);
      JSExpression expression = PsiTreeUtil.getChildOfType(statement, JSExpression.class);
      // If parsing gives no expression, the element is left unchanged.
      if (expression != null) element.replace(expression);
    }
  }
}
