package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * An expression of two operands and an operator between them: a + b, a && b.
 */
public interface JSBinaryExpression extends JSExpression {
  /**
   * The operator's token type: the type of the child that is neither an operand, white space nor a comment; null
   * when there is none.
   */
  @Nullable
  default IElementType getOperationSign() {
    // The first child that is neither an expression, white space nor a comment counts, so a +
    // still gives + when the right operand is missing.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // Children without an AST node are skipped, since they have no element type to give.
      if (!(child instanceof JSExpression) && !(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment) &&
          child.getNode() != null) {
        return child.getNode().getElementType();
      }
    }
    return null;
  }

  @Nullable
  default JSExpression getLOperand() {
    return JSExpressionChildren.get(this, 0);
  }

  @Nullable
  default JSExpression getROperand() {
    return JSExpressionChildren.get(this, 1);
  }
}
