package com.intellij.psi.tree.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * An element type of JSP pages.
 */
public class IJspElementType extends IElementType {
  /**
   * Every element type made here belongs to the JSP language.
   */
  public IJspElementType(String debugName) {
    super(debugName, NewJspLanguage.getInstance());
  }
}
