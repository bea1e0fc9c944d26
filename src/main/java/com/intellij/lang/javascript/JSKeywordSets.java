package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

/**
 * Sets of JavaScript keyword and name tokens.
 */
public final class JSKeywordSets {
  /**
   * Holds only constants. Keyword types such as IF_KEYWORD or CLASS_KEYWORD are not in
   * IDENTIFIER_NAMES.
   */
  private JSKeywordSets() {
  }

  /** The tokens that can stand as a name (of a property, after a dot): identifiers and keywords. */
  public static final TokenSet IDENTIFIER_NAMES =
    TokenSet.create(JSTokenTypes.IDENTIFIER, JSTokenTypes.PUBLIC_KEYWORD, JSTokenTypes.PRIVATE_KEYWORD, JSTokenTypes.PROTECTED_KEYWORD,
                    JSTokenTypes.INTERNAL_KEYWORD, JSTokenTypes.CONST_KEYWORD, JSTokenTypes.TYPEOF_KEYWORD, JSTokenTypes.THIS_KEYWORD,
                    JSTokenTypes.NEW_KEYWORD);
}
