package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A list of references to classes or interfaces: an extends or implements clause.
 */
public interface JSReferenceList extends JSElement {
  /**
   * The entries that are members (a reference with its type arguments), in order.
   */
  default JSReferenceListMember @NotNull [] getMembers() {
    JSReferenceListMember[] members = PsiTreeUtil.getChildrenOfType(this, JSReferenceListMember.class);
    // getChildrenOfType gives null when there are no members; the shared empty array keeps the
    // result non-null.
    return members == null ? JSReferenceListMember.EMPTY_ARRAY : members;
  }

  /**
   * The entries, in order.
   */
  default JSExpression @NotNull [] getExpressions() {
    JSExpression[] expressions = PsiTreeUtil.getChildrenOfType(this, JSExpression.class);
    // A new empty array in place of null when there are no expressions.
    return expressions == null ? new JSExpression[0] : expressions;
  }
}
