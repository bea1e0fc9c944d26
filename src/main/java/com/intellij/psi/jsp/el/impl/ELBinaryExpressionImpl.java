/*
 * Base for EL binary expressions, reading the left operand, right operand and operator straight
 * from its AST node's children. Operands are children whose types fall in
 * ELElementType.JSP_EL_EXPRESSIONS, and the operator is a child in
 * ELTokenType.JSP_EL_BINARY_OPERATIONS. Each getter returns null when the node's shape differs
 * from what it expects.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELBinaryExpression;
import com.intellij.psi.jsp.el.ELElementType;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class ELBinaryExpressionImpl extends ELExpressionImpl implements ELBinaryExpression {
  public ELBinaryExpressionImpl(ASTNode node) {
    super(node);
  }

  /**
   * None of the subclasses shown override this, so every binary kind prints the same label.
   */
  public String toString() {
    return "ELBinaryExpression";
  }

  public ELExpression getLOperand() {
    ASTNode[] children = getNode().getChildren(ELElementType.JSP_EL_EXPRESSIONS);
    // Any number of operand children from one upward yields the first one; none yields null.
    return (ELExpression)((children.length > 0) ? children[0].getPsi() : null);
  }

  public ELExpression getROperand() {
    ASTNode[] children = getNode().getChildren(ELElementType.JSP_EL_EXPRESSIONS);
    // Requires exactly two operand children: with one or three the result is null, so a left
    // operand can exist without a right one.
    return (ELExpression)((children.length == 2) ? children[1].getPsi() : null);
  }

  public IElementType getOperationSign() {
    ASTNode[] nodes = getNode().getChildren(ELTokenType.JSP_EL_BINARY_OPERATIONS);
    // Null unless exactly one operator token is present; zero or two operators both give null.
    return (nodes.length == 1) ? nodes[0].getElementType() : null;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null) $$$reportNull$$$0(0);
    // An ELElementVisitor gets visitELBinaryExpression; any other visitor sees only the generic
    // visitElement.
    if (visitor instanceof ELElementVisitor) ((ELElementVisitor)visitor).visitELBinaryExpression(this);
    else visitor.visitElement(this);
  }

  /**
   * Has only index 0, a null visitor in accept, so it always throws IllegalArgumentException.
   */
  private static void $$$reportNull$$$0(int i) {
    Object[] args = new Object[3];
    switch (i) {
      case 0:
      default:
        args[0] = "visitor";
        break;
    }
    args[1] = "com/intellij/psi/jsp/el/impl/ELBinaryExpressionImpl";
    args[2] = "accept";
    String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
    RuntimeException ex = new IllegalArgumentException(format);
    throw ex;
  }
}
