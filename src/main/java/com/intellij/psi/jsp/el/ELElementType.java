package com.intellij.psi.jsp.el;

import com.intellij.psi.jsp.el.impl.ELLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Element types of EL trees: the file, the ${...} holder, and the set of all expression nodes.
 */
public class ELElementType extends IElementType {
  public static final IFileElementType EL_FILE = new IFileElementType("EL_FILE", ELLanguage.INSTANCE);
  /** A whole ${...} or #{...}: in a page one token, whose text the registered EL parser definition parses. */
  public static final IElementType JSP_EL_HOLDER = new ILazyParseableElementType("JSP_EL_HOLDER", ELLanguage.INSTANCE);

  /**
   * Lists only expression nodes. Map entries, entry lists and parameter lists are not
   * ELExpression, so they are left out.
   */
  public static final TokenSet JSP_EL_EXPRESSIONS = TokenSet.create(
    ELElementTypes.EL_ASSIGNMENT_EXPRESSION, ELElementTypes.EL_BINARY_EXPRESSION, ELElementTypes.EL_BINARY_ADDITION_EXPRESSION,
    ELElementTypes.EL_BINARY_AND_EXPRESSION, ELElementTypes.EL_BINARY_EQUALITY_EXPRESSION, ELElementTypes.EL_BINARY_MULTIPLY_EXPRESSION,
    ELElementTypes.EL_BINARY_OR_EXPRESSION, ELElementTypes.EL_BINARY_RELATIONAL_EXPRESSION, ELElementTypes.EL_METHOD_CALL_EXPRESSION,
    ELElementTypes.EL_PARENTHESIZED_EXPRESSION, ELElementTypes.EL_UNARY_EXPRESSION, ELElementTypes.EL_VARIABLE,
    ELElementTypes.EL_LITERAL_EXPRESSION);

  public ELElementType(String debugName) {
    super(debugName, ELLanguage.INSTANCE);
  }
}
