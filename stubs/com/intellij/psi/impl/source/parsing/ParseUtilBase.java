// Stand-in for the IDE platform's ParseUtilBase: only what this project calls.
package com.intellij.psi.impl.source.parsing;

import com.intellij.lang.ASTFactory;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.CharTable;

public class ParseUtilBase {
  /** A leaf of the lexer's current token, or null at the end. */
  public static TreeElement createTokenElement(Lexer lexer, CharTable table) {
    IElementType tokenType = lexer.getTokenType();
    if (tokenType == null) return null;
    return ASTFactory.leaf(tokenType, table.intern(lexer.getBufferSequence(), lexer.getTokenStart(), lexer.getTokenEnd()));
  }
}
