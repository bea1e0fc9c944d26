package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.jsp.el.*;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.tree.IElementType;

import java.util.List;

/**
 * What EL nodes work out from their children: call parts, variable names and operators.
 */
public final class ELParserUtil {
  private ELParserUtil() {
  }

  /** In a.b(c) the qualifier is a; in b(c) there is none. */
  public static ELExpression getQualifier(ELMethodCallExpression call) {
    ELExpression callee = call.getELExpression();
    if (callee instanceof ELVariable) return null;
    ELExpression last = null;
    ELExpression first = null;
    for (PsiElement child = callee.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof ELExpression expression) {
        if (first == null) first = expression;
        last = expression;
      }
    }
    // first != last only when the callee has at least two expression children. In a.b.c(d) the
    // qualifier is a.b, and in a[b](c) it is a. With one child, as when the name after the dot is
    // missing, there is no qualifier.
    return first != last ? first : null;
  }

  /** The name of the called method: the callee itself or the last name of a.b. */
  public static ELVariable getMethod(ELMethodCallExpression call) {
    ELExpression callee = call.getELExpression();
    if (callee instanceof ELVariable variable) return variable;
    ELVariable method = null;
    for (PsiElement child = callee.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Keeps the last variable child, so in a.b.c(d) the method is c. Null when the callee has no
      // variable child, as with a literal callee.
      if (child instanceof ELVariable variable) method = variable;
    }
    return method;
  }

  public static ELParameterList getParameterList(ELMethodCallExpression call) {
    return call.getELParameterList();
  }

  public static ELExpression[] getParameters(ELParameterList list) {
    List<ELExpression> expressions = list.getELExpressionList();
    // A new array on each call; it is empty for ().
    return expressions.toArray(new ELExpression[0]);
  }

  public static String getName(ELVariable variable) {
    // parseVariable builds the node from one identifier token, so its text is the name.
    return variable.getText();
  }

  /** Renames the variable in place: its name token gets the new text. */
  public static PsiNamedElement setName(ELVariable variable, String name) {
    // The variable holds exactly one token, so the first child is the name. If that child is not a
    // leaf, nothing is renamed and the variable is still returned.
    ASTNode nameNode = variable.getNode().getFirstChildNode();
    if (nameNode instanceof LeafPsiElement leaf) leaf.replaceWithText(name);
    return variable;
  }

  /** A variable of an expression is seen only within the file that holds it. */
  public static SearchScope getUseScope(ELVariable variable) {
    return new LocalSearchScope(variable.getContainingFile());
  }

  public static IElementType getOperationSign(ELUnaryExpression expression) {
    // Searches only direct children. In - -a the outer node finds its own minus, since the inner
    // one sits in the nested unary node.
    ASTNode sign = expression.getNode().findChildByType(ELTokenType.JSP_EL_UNARY_OPERATIONS);
    return sign == null ? null : sign.getElementType();
  }
}
