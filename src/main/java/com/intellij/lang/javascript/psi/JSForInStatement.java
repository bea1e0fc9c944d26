package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * for (x in o), for (x of o), for await (x of o).
 */
public interface JSForInStatement extends JSElement {
  /**
   * for-of (and ActionScript's for each): the variable takes the collection's elements rather than its keys.
   */
  default boolean isForEach() {
    // Only leaf children count, so an identifier named of or each inside the loop's expressions
    // does not.
    return hasChildText("of") || hasChildText("each");
  }

  default boolean isForAwait() {
    // The text check also catches an await that is not lexed as AWAIT_KEYWORD.
    return hasChild(JSTokenTypes.AWAIT_KEYWORD) || hasChildText("await");
  }

  /**
   * The declaration of the loop variable: for (let x of ...).
   */
  @Nullable
  default JSVarStatement getVarDeclaration() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof JSVarStatement statement) return statement;
    }
    return null;
  }

  /**
   * The loop variable when it is an expression rather than a declaration: for (x of ...).
   */
  @Nullable
  default JSExpression getVariableExpression() {
    // In for (x of xs), x is expression 0 and xs is expression 1. With let x, the declaration is
    // no expression child, so xs becomes expression 0.
    return getVarDeclaration() != null ? null : JSExpressionChildren.get(this, 0);
  }

  /**
   * The iterated collection: the expression after in / of.
   */
  @Nullable
  default JSExpression getCollectionExpression() {
    return JSExpressionChildren.get(this, getVarDeclaration() != null ? 0 : 1);
  }

  private boolean hasChild(com.intellij.psi.tree.IElementType type) {
    return getNode() != null && getNode().findChildByType(type) != null;
  }

  private boolean hasChildText(String text) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getFirstChild() == null && text.equals(child.getText())) return true;
    }
    return false;
  }
}
