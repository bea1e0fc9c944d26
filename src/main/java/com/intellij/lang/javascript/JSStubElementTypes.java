package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/**
 * Element types of JavaScript code.
 */
public interface JSStubElementTypes {
  /**
   * The empty expression, as in the JSDoc type function() with nothing between the parentheses.
   */
  IElementType EMPTY_EXPRESSION = new IElementType("EMPTY_EXPRESSION", null);
}
