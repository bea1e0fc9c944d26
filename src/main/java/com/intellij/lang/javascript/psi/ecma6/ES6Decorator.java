package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A decorator of a class or member: @name(...).
 */
public interface ES6Decorator extends JSElement {
  /**
   * What follows the @: a name (@suite) or a call (@suite("Math")).
   */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.JSExpression getExpression() {
    // This is the first expression child. A bare @ with nothing after it gives null.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.JSExpression.class);
  }
}
