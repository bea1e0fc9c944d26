package com.intellij.lang.javascript.ecmascript6.parsing;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.tree.TokenSet;

/**
 * Parses JSDoc types into PSI.
 */
public final class JSDocTypePsiTypeParser {
  /**
   * The tokens that may start a JSDoc name path before the name: . (static member), # (instance member), ~ (inner).
   */
  public static final TokenSet POSSIBLE_SEPARATORS = TokenSet.create(JSTokenTypes.DOT, JSTokenTypes.SHARP, JSTokenTypes.TILDE);

  /**
   * There are no instances; the class only holds the token set.
   */
  private JSDocTypePsiTypeParser() {
  }
}
