package com.intellij.lang.javascript.psi;

import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * An assignment: a.b = value, x += 1.
 */
public interface JSAssignmentExpression extends JSBinaryExpression {
  /**
   * The assigned place: a.b of a.b = value; null when the left side defines nothing.
   */
  @Nullable
  default JSDefinitionExpression getDefinitionExpression() {
    // Only direct children are searched, and the first definition child found wins.
    return PsiTreeUtil.getChildOfType(this, JSDefinitionExpression.class);
  }
}
