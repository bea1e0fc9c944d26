/*
 * Exercises the CSS lexers. CssLexer yields raw tokens, while the highlighting lexer from the
 * registered CSS syntax highlighter retypes tokens by where they stand, as property names,
 * property values or pseudo-classes. lex runs a lexer from a given offset and state to the end of
 * the text and collects the token types. That lets one test compare a full run with runs restarted
 * at mid-text offsets from saved states. Other tests cover keyframe selectors, look-ahead that
 * does not move the lexer, and start states for CSS inside markup attributes.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssHighlighterLexerTest {
  private static final IElementType WS = CSS_WHITE_SPACE;

  private static List<IElementType> lex(Lexer lexer, CharSequence text, int from, int state) {
    // The end is always the full text length; from and state let a caller restart partway through.
    lexer.start(text, from, text.length(), state);
    List<IElementType> types = new ArrayList<>();
    // A null token type marks the end of input.
    while (lexer.getTokenType() != null) {
      types.add(lexer.getTokenType());
      lexer.advance();
    }
    return types;
  }

  /** The highlighting lexer of the highlighter registered for CSS. */
  private static CssHighlighterLexer lexer() {
    // The project and file are passed as null. The cast holds only while the registered
    // highlighter hands out a CssHighlighterLexer.
    return (CssHighlighterLexer)SyntaxHighlighterFactory.getSyntaxHighlighter(CSSLanguage.INSTANCE, null, null).getHighlightingLexer();
  }

  @Test
  void theLexerReadsEachKindOfToken() {
    // One line holds most token kinds: an import with a spaced url, a comment, a newline, a
    // unicode range, a custom property, a signed decimal with a unit, a percentage, an escaped
    // quote, !important, a function, a slash and selector combinators.
    String text = "@import url( a.png )/*c*/\n@font-face{src:U+0-7F;--x:-1.5em 50% 'q\\'' !important;b:rgb(1)/2}>~a|=*";
    Lexer lexer = new CssLexer();
    List<String> tokens = new ArrayList<>();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) tokens.add(lexer.getTokenType() + " " + lexer.getTokenText());
    // Notable splits: url( is one function token with its contents as CSS_URL, while rgb and ( are
    // separate tokens. -1.5em becomes minus, number and ident, and |= is CSS_EQ.
    assertEquals(List.of("CSS_IMPORT_SYM @import", "CSS_WHITE_SPACE  ", "CSS_FUNCTION_TOKEN url(", "CSS_WHITE_SPACE  ",
                         "CSS_URL a.png", "CSS_WHITE_SPACE  ", "CSS_RPAREN )", "CSS_COMMENT /*c*/", "CSS_NEWLINE \n",
                         "CSS_ATKEYWORD @font-face", "CSS_LBRACE {", "CSS_IDENT src", "CSS_COLON :", "CSS_UNICODE_RANGE U+0-7F",
                         "CSS_SEMICOLON ;", "CSS_IDENT --x", "CSS_COLON :", "CSS_MINUS -", "CSS_NUMBER 1.5", "CSS_IDENT em",
                         "CSS_WHITE_SPACE  ", "CSS_NUMBER 50", "CSS_PERCENT %", "CSS_WHITE_SPACE  ", "CSS_STRING_TOKEN 'q\\''",
                         "CSS_WHITE_SPACE  ", "CSS_IMPORTANT !important", "CSS_SEMICOLON ;", "CSS_IDENT b", "CSS_COLON :",
                         "CSS_FUNCTION_TOKEN rgb", "CSS_LPAREN (", "CSS_NUMBER 1", "CSS_RPAREN )", "CSS_SLASH /", "CSS_NUMBER 2",
                         "CSS_RBRACE }", "CSS_GREATER >", "CSS_TILDA ~", "CSS_IDENT a", "CSS_EQ |=", "CSS_ASTERISK *"), tokens);
  }

  @Test
  void ruleTokensAreTypedByTheirPlaceAndColoured() {
    CssHighlighterLexer lexer = lexer();
    // The same colon gives a pseudo-class in a selector but follows a property name inside the
    // block. Red after a space is PROPERTY_VALUE while #fff is CSS_COLOR, and auto right after a
    // colon stays CSS_IDENT.
    List<IElementType> types = lex(lexer, "a:hover {color: Red #fff;margin:auto}#main.x", 0, 0);
    assertEquals(List.of(
      CSS_IDENT, CSS_COLON, CSS_PSEUDO, WS, CSS_LBRACE,
      CSS_PROPERTY_NAME, CSS_COLON, WS, CSS_PROPERTY_VALUE, WS, CSS_COLOR, CSS_SEMICOLON,
      CSS_PROPERTY_NAME, CSS_COLON, CSS_IDENT, CSS_RBRACE,
      CSS_HASH, CSS_PERIOD, CSS_IDENT), types);
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(CSSLanguage.INSTANCE, null, null);
    // Property names and tag names each map to exactly one text attributes key.
    assertArrayEquals(new Object[]{CssHighlighter.CSS_PROPERTY_NAME}, highlighter.getTokenHighlights(CSS_PROPERTY_NAME));
    assertArrayEquals(new Object[]{CssHighlighter.CSS_TAG_NAME}, highlighter.getTokenHighlights(CSS_TAG_NAME));
  }

  @Test
  void lexingResumesFromASavedState() {
    String text = "p{width:calc(solid);background:url( a.png );top}";
    CssHighlighterLexer lexer = lexer();
    List<IElementType> whole = lex(lexer, text, 0, 0);
    // Each restart begins at the start offset of the token reached after at advances and uses the
    // state saved at that point. It runs on a fresh lexer, and its tokens must equal the tail of
    // the full run from that index.
    for (int at : new int[]{5, 12}) {
      lexer.start(text, 0, text.length(), 0);
      for (int i = 0; i < at; i++) lexer.advance();
      assertEquals(whole.subList(at, whole.size()), lex(lexer(), text, lexer.getTokenStart(), lexer.getState()));
    }
    // The full run has a value token, a url token and a property name at these indexes, the kinds
    // the restart points lie among.
    assertEquals(CSS_PROPERTY_VALUE, whole.get(6));
    assertEquals(CSS_URL, whole.get(13));
    assertEquals(CSS_PROPERTY_NAME, whole.get(17));
  }

  @Test
  void keyframeSelectorsAreIdentifiers() {
    // Inside @keyframes the selector 50% lexes as two identifiers, while the 1 in the body stays a
    // number. After @media the word screen is typed PROPERTY_VALUE, and the later selector a is
    // CSS_IDENT.
    List<IElementType> types = lex(lexer(), "@keyframes spin{50%{opacity:1}}@media screen{a{", 0, 0);
    assertEquals(List.of(
      CSS_KEYFRAMES_SYM, WS, CSS_IDENT, CSS_LBRACE,
      CSS_IDENT, CSS_IDENT, CSS_LBRACE, CSS_PROPERTY_NAME, CSS_COLON, CSS_NUMBER, CSS_RBRACE,
      CSS_RBRACE, CSS_KEYWORD, WS, CSS_PROPERTY_VALUE, CSS_LBRACE, CSS_IDENT, CSS_LBRACE), types);
  }

  @Test
  void lookAheadLeavesThePositionAlone() {
    CssHighlighterLexer lexer = lexer();
    // After two advances the lexer stands on b, which counts as a property name because a colon
    // follows.
    lexer.start("a{b :c;}");
    lexer.advance();
    lexer.advance();
    // lookAhead(1) skips whitespace and finds the colon; with false, whitespace counts, so the
    // space is found.
    assertEquals(CSS_COLON, lexer.lookAhead(1));
    assertEquals(WS, lexer.lookAhead(1, false));
    assertTrue(lexer.isTerminatedDeclaration());
    // None of the look-ahead calls moved the lexer: it still reports b.
    assertEquals(CSS_PROPERTY_NAME, lexer.getTokenType());
    assertEquals("b", lexer.getTokenText());
    // Looking past the last token gives null.
    assertNull(lexer.lookAhead(10));
  }

  @Test
  void cssInAnAttributeValueStartsInsideABlock() {
    CssHighlighterLexer lexer = lexer();
    // With an attribute value token as host, the lexer starts inside a block, so color is a
    // property name. Starting as after an ident types the same text as a selector with a
    // pseudo-class.
    int state = lexer.getEmbeddedInitialState(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
    assertEquals(List.of(CSS_PROPERTY_NAME, CSS_COLON, CSS_PROPERTY_VALUE), lex(lexer, "color:red", 0, state));
    assertEquals(List.of(CSS_IDENT, CSS_COLON, CSS_PSEUDO), lex(lexer, "color:red", 0, lexer.getEmbeddedInitialState(CSS_IDENT)));
  }
}
