/*
 * Describes prefix-operator expressions: their operand, their operator's token type, and how
 * visitors are dispatched to them.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * An expression with a prefix operator: -a, !a, typeof a.
 */
public interface JSPrefixExpression extends JSExpression {
  @Override
  default void accept(@NotNull PsiElementVisitor visitor) {
    // JavaScript visitors get the dedicated visitJSPrefixExpression callback; any other visitor
    // falls back to the generic visitElement, so both kinds can walk the tree.
    if (visitor instanceof JSElementVisitor jsVisitor) {
      jsVisitor.visitJSPrefixExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @org.jetbrains.annotations.Nullable
  default JSExpression getExpression() {
    // The operand is the expression child at position 0 and may be null.
    return JSExpressionChildren.get(this, 0);
  }

  @org.jetbrains.annotations.Nullable
  default com.intellij.psi.tree.IElementType getOperationSign() {
    return JSExpressionChildren.operationSign(this);
  }
}
