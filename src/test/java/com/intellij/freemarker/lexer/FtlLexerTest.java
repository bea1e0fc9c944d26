/*
 * Checks the FreeMarker lexer's guess of the directive style and the token streams it produces for
 * square-bracket and angle-bracket templates.
 */
package com.intellij.freemarker.lexer;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FtlLexerTest {
  /**
   * Each token is printed as its type, then an apostrophe when the lexer state is non-zero, then
   * its text in parentheses.
   */
  private static String tokens(String text) {
    FtlLexer lexer = new FtlLexer();
    List<String> tokens = new ArrayList<>();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      tokens.add(lexer.getTokenType() + (lexer.getState() == 0 ? "" : "'") + "(" + lexer.getTokenText() + ")");
    }
    return String.join(" ", tokens);
  }

  @Test
  void tokensOfBothDirectiveStyles() {
    // Square style is guessed for text holding "[#if" even though a "<" appears earlier.
    assertEquals(FtlDirectiveStyle.SQUARE, FtlLexer.guessDirectiveStyle("a < b [#if x]"));
    // In square style "<#-x" stays template text, ">" inside a directive is GT, and a "}" or an
    // escaped quote inside a string does not close the braces.
    assertEquals("TEMPLATE_TEXT(a<#-x) DIRECTIVE_START([#) DIRECTIVE_NAME'(if) WHITE_SPACE'( ) IDENTIFIER'(x) GT'(>) NUMBER'(1.5) " +
                 "DIRECTIVE_END'(]) INTERPOLATION_START(${) IDENTIFIER'(a) DOT'(.) IDENTIFIER'(b) QUESTION'(?) IDENTIFIER'(c) " +
                 "LBRACE'({) STRING'(\"}\\\"\") RBRACE'(}) RBRACE'(}) END_DIRECTIVE_START([/#) DIRECTIVE_NAME'(if) DIRECTIVE_END'(]) COMMENT([#-- c --])",
                 tokens("a<#-x[#if x>1.5]${a.b?c{\"}\\\"\"}}[/#if][#-- c --]"));
    // In angle style a ">" inside parentheses is GT and does not end the tag, ".vars" is one
    // identifier, and "1.." gives NUMBER and then DOT_DOT.
    assertEquals("DIRECTIVE_START(<#) DIRECTIVE_NAME'(list) WHITE_SPACE'( ) IDENTIFIER'(.vars) LBRACKET'([) NUMBER'(1) DOT_DOT'(..) " +
                 "RBRACKET'(]) WHITE_SPACE'( ) KEYWORD'(as) WHITE_SPACE'( ) IDENTIFIER'(x) DIRECTIVE_END'(>) MACRO_START(<@) IDENTIFIER'(m) " +
                 "WHITE_SPACE'( ) IDENTIFIER'(p) EQ'(=) LPAR'(() NUMBER'(2) GT'(>) IDENTIFIER'(y) RPAR'()) EMPTY_DIRECTIVE_END'(/>)",
                 tokens("<#list .vars[1..] as x><@m p=(2>y)/>"));
  }
}
