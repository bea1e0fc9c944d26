package com.intellij.psi.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.jsp.IJspElementType;

/**
 * Token types of JSP pages.
 */
public interface JspTokenType {
  /** Java code inside a scriptlet, an expression or a declaration. */
  IElementType JAVA_CODE = new IElementType("JAVA_CODE", NewJspLanguage.getInstance());

  /**
   * The <% and %> delimiters of a scriptlet.
   */
  IElementType JSP_SCRIPTLET_START = new IJspElementType("JSP_SCRIPTLET_START");
  IElementType JSP_SCRIPTLET_END = new IJspElementType("JSP_SCRIPTLET_END");
  /**
   * The <%= and %> delimiters of an expression.
   */
  IElementType JSP_EXPRESSION_START = new IJspElementType("JSP_EXPRESSION_START");
  IElementType JSP_EXPRESSION_END = new IJspElementType("JSP_EXPRESSION_END");
  /**
   * The <%! and %> delimiters of a declaration.
   */
  IElementType JSP_DECLARATION_START = new IJspElementType("JSP_DECLARATION_START");
  IElementType JSP_DECLARATION_END = new IJspElementType("JSP_DECLARATION_END");
  /** Template text of the page (what is neither a scripting element nor an action tag). */
  IElementType JSP_TEMPLATE_DATA = new IJspElementType("JSP_TEMPLATE_DATA");
  /**
   * A JSP comment, <%-- ... --%>.
   */
  IElementType JSP_COMMENT = new IJspElementType("JSP_COMMENT");
  /** The start and end tags of the jsp:root element of a JSP document. */
  IElementType JSPX_ROOT_TAG_HEADER = new IJspElementType("JSPX_ROOT_TAG_HEADER");
  /**
   * Pairs with the header token above.
   */
  IElementType JSPX_ROOT_TAG_FOOTER = new IJspElementType("JSPX_ROOT_TAG_FOOTER");
}
