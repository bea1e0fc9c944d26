package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * An element that runs on a condition: if, while, do-while and cond ? a : b.
 */
public interface JSConditionOwner extends JSElement {
  /** The condition: the first expression among the children (for do-while, the one after the body). */
  @Nullable
  default JSExpression getCondition() {
    // A body is a statement, not an expression, so for do-while the condition still comes first.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }
}
