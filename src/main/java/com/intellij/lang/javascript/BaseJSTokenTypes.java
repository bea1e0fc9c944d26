/*
 * Holds a few shared token types. WHITE_SPACE reuses the platform's whitespace token rather than
 * creating a new JavaScript element type.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

public final class BaseJSTokenTypes {

  /**
   * Not instantiable; the class only holds constants.
   */
  private BaseJSTokenTypes() {

  }

  public static final IElementType PLUS = new JSElementType("PLUS");
  public static final IElementType COMMA = new JSElementType("COMMA");
  public static final IElementType WHITE_SPACE = TokenType.WHITE_SPACE;
  public static final IElementType RBRACE = new JSElementType("RBRACE");
}
