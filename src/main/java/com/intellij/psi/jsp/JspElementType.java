package com.intellij.psi.jsp;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.jsp.IJspElementType;

/**
 * Element types of the Java view of JSP pages.
 */
public interface JspElementType extends JspTokenType {
  /** Template text between scripting elements, as it stands in the page's Java code. */
  IElementType JSP_TEMPLATE_EXPRESSION = new IElementType("JSP_TEMPLATE_EXPRESSION", NewJspLanguage.getInstance());
  /** Root of the Java declarations of a page, holding its import list and its class. */
  IElementType JSP_JAVA_DECLARATIONS_ROOT = new IElementType("JSP_JAVA_DECLARATIONS_ROOT", NewJspLanguage.getInstance());
  /**
   * The import list of the page, under the declarations root.
   */
  IElementType JSP_IMPORT_LIST_WRAPPER = new IElementType("JSP_IMPORT_LIST_WRAPPER", NewJspLanguage.getInstance());
  /**
   * The page's class, under the declarations root.
   */
  IElementType JSP_CLASS = new IElementType("JSP_CLASS", NewJspLanguage.getInstance());
  /** The one method of a page's class; its code block holds the page's statements. */
  IElementType HOLDER_METHOD = new IElementType("HOLDER_METHOD", NewJspLanguage.getInstance());
  /**
   * The holder method's body.
   */
  IElementType JSP_CODE_BLOCK = new IElementType("JSP_CODE_BLOCK", NewJspLanguage.getInstance());
  /** Template text as a statement of the page's code. */
  IElementType JSP_TEMPLATE_STATEMENT = new IElementType("JSP_TEMPLATE_STATEMENT", NewJspLanguage.getInstance());
  /** A run of template tokens, or one JSP token, taken as one leaf. */
  IElementType JSP_TEMPLATE_DATA_WRAPPER = new IJspElementType("JSP_TEMPLATE_DATA_WRAPPER");
  /** An action tag with a body, modelled as a while statement whose block holds the body's statements. */
  IElementType JSP_WHILE_STATEMENT = new IElementType("JSP_WHILE_STATEMENT", NewJspLanguage.getInstance());
  /**
   * The block of a JSP_WHILE_STATEMENT, holding the body's statements.
   */
  IElementType JSP_BLOCK_STATEMENT = new IElementType("JSP_BLOCK_STATEMENT", NewJspLanguage.getInstance());
  /** <%= x %>, modelled as a call that prints its one argument. */
  IElementType JSP_EXPRESSION_STATEMENT = new IElementType("JSP_EXPRESSION_STATEMENT", NewJspLanguage.getInstance());
  /**
   * The print call of a JSP_EXPRESSION_STATEMENT.
   */
  IElementType JSP_METHOD_CALL = new IElementType("JSP_METHOD_CALL", NewJspLanguage.getInstance());
  /**
   * The argument list of that call, holding the one expression.
   */
  IElementType JSP_EXPRESSION_LIST = new IElementType("JSP_EXPRESSION_LIST", NewJspLanguage.getInstance());
  /**
   * Wraps the <%= token, as template data is wrapped, so it is one leaf.
   */
  IElementType JSP_EXPRESSION_START_WRAPPER = new IJspElementType("JSP_EXPRESSION_START_WRAPPER");
  /**
   * Wraps the closing %> of an expression.
   */
  IElementType JSP_EXPRESSION_END_WRAPPER = new IJspElementType("JSP_EXPRESSION_END_WRAPPER");
  /** <%! ... %>: class-level declarations of the page. */
  IElementType JSP_CLASS_LEVEL_DECLARATION_STATEMENT = new IElementType("JSP_CLASS_LEVEL_DECLARATION_STATEMENT", NewJspLanguage.getInstance());
  /**
   * Wraps the <%! token of a declaration.
   */
  IElementType JSP_DECLARATION_START_WRAPPER = new IJspElementType("JSP_DECLARATION_START_WRAPPER");
  /**
   * Wraps the closing %> of a declaration.
   */
  IElementType JSP_DECLARATION_END_WRAPPER = new IJspElementType("JSP_DECLARATION_END_WRAPPER");
}
