package com.intellij.lang.javascript.psi;

/**
 * A block { ... }, such as the body of a function.
 */
public interface JSBlockStatement extends JSStatement {
  /**
   * The statements and declarations of the block, in order.
   */
  default JSSourceElement @org.jetbrains.annotations.NotNull [] getStatementListItems() {
    // Only direct JSSourceElement children are taken, so statements inside nested blocks are not
    // listed.
    return com.intellij.psi.util.PsiTreeUtil.<JSSourceElement>getChildrenOfTypeAsList(this, JSSourceElement.class).toArray(new JSSourceElement[0]);
  }
}
