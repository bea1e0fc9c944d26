package com.intellij.lang.javascript;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.stubs.JSAttributeListStub;
import com.intellij.lang.javascript.types.ActionScriptAttributeListElementType;
import com.intellij.psi.tree.IElementType;

/**
 * Element types of JavaScript code.
 */
public interface JSStubElementTypes {
  /**
   * The empty expression, as in the JSDoc type function() with nothing between the parentheses.
   */
  IElementType EMPTY_EXPRESSION = new IElementType("EMPTY_EXPRESSION", null);

  JSStubElementType<JSAttributeListStub, JSAttributeList> AS_ATTRIBUTE_LIST = new ActionScriptAttributeListElementType();
}
