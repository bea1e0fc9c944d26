package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

/**
 * Token sets shared by JavaScript and the languages built on it.
 */
public final class JSExtendedLanguagesTokenSetProvider {
  /**
   * The assignment operators: = and the compound ones.
   */
  public static final TokenSet ASSIGNMENT_OPERATIONS = TokenSet.create(JSTokenTypes.EQ, JSTokenTypes.PLUSEQ, JSTokenTypes.MINUSEQ,
                                                                       JSTokenTypes.MULTEQ, JSTokenTypes.DIVEQ, JSTokenTypes.PERCEQ);

  /**
   * Holds only constants. The set has the same members as JSTokenTypes.ASSIGNMENT_OPERATIONS but
   * is a separate TokenSet.
   */
  private JSExtendedLanguagesTokenSetProvider() {
  }
}
