package com.intellij.lang.javascript.parsing;

import com.intellij.openapi.util.Key;

/**
 * The parser of expressions.
 */
public final class ExpressionParser {
  /** Set on the token stream while a lookahead must see the tokens as the lexer gave them. */
  public static final Key<Boolean> PROHIBIT_TOKEN_REMAPPING = Key.create("js.parser.prohibit.token.remapping");

  /**
   * Holds only the key; never instantiated.
   */
  private ExpressionParser() {
  }
}
