/*
 * Tests the EL PSI classes over trees assembled by hand instead of parsed text. node wraps
 * children in a CompositeElement whose PSI comes from ELElementTypes.Factory, so getPsi yields the
 * interface named after the element type. leaf makes tokens, and variable makes an identifier
 * inside an EL_VARIABLE node. Each test then reads operands, signs, names and parameters through
 * those interfaces, renames through setName, or sends a visitor through accept.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.jsp.el.*;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ELExpressionTreeTest {
  private static CompositeElement node(IElementType type, TreeElement... children) {
    // The factory reference is how getPsi maps this node's element type to its PSI class, and the
    // casts in the tests rely on that mapping.
    CompositeElement node = new CompositeElement(type, ELElementTypes.Factory::createElement);
    // Children are appended in argument order, so the node's text is their texts joined, for
    // example "a" + " " + "+" + "b" = "a +b".
    node.rawAddChildren(children);
    return node;
  }

  private static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  /**
   * A variable is an EL_VARIABLE node that holds one identifier leaf, and the leaf's text is the
   * name.
   */
  private static CompositeElement variable(String name) {
    return node(ELElementTypes.EL_VARIABLE, leaf(ELTokenType.JSP_EL_IDENTIFIER, name));
  }

  @Test
  void binaryExpressionGivesOperandsAndSign() {
    // The whitespace leaf sits between the left operand and the sign. getText keeps it, while the
    // operand and sign getters pass over it.
    CompositeElement sum = node(ELElementTypes.EL_BINARY_ADDITION_EXPRESSION, variable("a"), leaf(ELTokenType.JSP_EL_WHITESPACE, " "),
                                leaf(ELTokenType.JSP_EL_PLUS, "+"), variable("b"));
    ELBinaryAdditionExpression expression = (ELBinaryAdditionExpression)sum.getPsi();
    assertEquals("a +b", expression.getText());
    assertEquals("a", expression.getLOperand().getText());
    assertEquals("b", expression.getROperand().getText());
    assertEquals(ELTokenType.JSP_EL_PLUS, expression.getOperationSign());
    // Only expression children count: the two variables, not the whitespace or plus leaves.
    assertEquals(2, expression.getELExpressionList().size());
  }

  @Test
  void incompleteBinaryExpressionHasNoRightOperand() {
    // The node holds only a left operand and an operator, and getROperand answers null instead of
    // failing.
    ELBinaryExpression expression = (ELBinaryExpression)node(ELElementTypes.EL_BINARY_OR_EXPRESSION, variable("a"),
                                                             leaf(ELTokenType.JSP_EL_OR, "||")).getPsi();
    assertEquals("a", expression.getLOperand().getText());
    assertNull(expression.getROperand());
  }

  @Test
  void methodCallSplitsQualifierMethodAndParameters() {
    // The callee is a binary node "bean . find": its left variable is read as the qualifier and
    // its right variable as the method.
    CompositeElement callee = node(ELElementTypes.EL_BINARY_EXPRESSION, variable("bean"), leaf(ELTokenType.JSP_EL_IDENTIFIER, "."), variable("find"));
    CompositeElement params = node(ELElementTypes.EL_PARAMETER_LIST, variable("x"), variable("y"));
    ELMethodCallExpression call = (ELMethodCallExpression)node(ELElementTypes.EL_METHOD_CALL_EXPRESSION, callee, params).getPsi();
    assertEquals("bean", call.getQualifier().getText());
    assertEquals("find", call.getMethod().getName());
    assertEquals(2, call.getParameterList().getParameters().length);

    // With a bare variable as callee there is no qualifier, the variable itself is the method, and
    // an empty parameter list gives zero parameters.
    ELMethodCallExpression plain = (ELMethodCallExpression)node(ELElementTypes.EL_METHOD_CALL_EXPRESSION, variable("f"),
                                                                node(ELElementTypes.EL_PARAMETER_LIST)).getPsi();
    assertNull(plain.getQualifier());
    assertEquals("f", plain.getMethod().getName());
    assertEquals(0, plain.getParameterList().getParameters().length);
  }

  @Test
  void unaryExpressionFindsItsSignAndOperand() {
    ELUnaryExpression negation = (ELUnaryExpression)node(ELElementTypes.EL_UNARY_EXPRESSION, leaf(ELTokenType.JSP_EL_NOT, "!"), variable("ok")).getPsi();
    assertEquals(ELTokenType.JSP_EL_NOT, negation.getOperationSign());
    assertEquals("ok", negation.getELExpression().getText());
  }

  @Test
  void renamingAVariableChangesTheText() {
    CompositeElement sum = node(ELElementTypes.EL_BINARY_ADDITION_EXPRESSION, variable("a"), leaf(ELTokenType.JSP_EL_PLUS, "+"), variable("b"));
    ELVariable a = (ELVariable)((ELBinaryExpression)sum.getPsi()).getLOperand();
    // setName rewrites the identifier leaf inside the tree, so the parent's text turns from "a+b"
    // into "total+b".
    a.setName("total");
    assertEquals("total+b", sum.getText());
  }

  @Test
  void visitorsGetTheirTypedCallbacks() {
    List<String> seen = new ArrayList<>();
    // Each override records which typed callback ran and with what. The binary node here has type
    // EL_BINARY_EXPRESSION, yet it reaches visitELBinaryExpression.
    ELElementVisitor visitor = new ELElementVisitor() {
      @Override
      public void visitELBinaryExpression(ELBinaryExpression expression) {
        seen.add("binary " + expression.getText());
      }

      @Override
      public void visitELVariable(ELVariable o) {
        seen.add("variable " + o.getName());
      }

      @Override
      public void visitELMapEntryList(ELMapEntryList o) {
        seen.add("map " + o.getELMapEntryList().size());
      }
    };
    node(ELElementTypes.EL_BINARY_EXPRESSION, variable("a"), leaf(ELTokenType.JSP_EL_LT, "<"), variable("b")).getPsi().accept(visitor);
    variable("v").getPsi().accept(visitor);
    // The list holds one EL_MAP_ENTRY, so getELMapEntryList().size() is 1.
    node(ELElementTypes.EL_MAP_ENTRY_LIST, node(ELElementTypes.EL_MAP_ENTRY, variable("k"), variable("v"))).getPsi().accept(visitor);
    // accept does not recurse here: the variables inside the binary and map nodes add no entries,
    // so one entry comes from each call, in call order.
    assertEquals(List.of("binary a<b", "variable v", "map 1"), seen);
  }
}
