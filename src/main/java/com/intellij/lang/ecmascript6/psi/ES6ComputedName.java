package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A computed member name: [expression].
 */
public interface ES6ComputedName extends JSElement {

  /**
   * The expression between the brackets.
   */
  @org.jetbrains.annotations.Nullable
  default com.intellij.lang.javascript.psi.JSExpression getExpression() {
    // This is the first expression child; it is null for an empty [].
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.JSExpression.class);
  }

  /**
   * The text of the expression when it is a reference ([Symbol.iterator] gives Symbol.iterator); null otherwise.
   */
  @org.jetbrains.annotations.Nullable
  default String getExpressionAsReferenceName() {
    // The reference's source text as written, so a qualified name such as a.b comes back dotted.
    return getExpression() instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? reference.getText() : null;
  }
}
