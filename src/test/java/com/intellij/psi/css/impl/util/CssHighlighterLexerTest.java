package com.intellij.psi.css.impl.util;

import com.intellij.lexer.Lexer;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssHighlighterLexerTest {
  /** Hands out a fixed list of tokens; restarts at any token boundary. */
  private static final class TokenListLexer extends Lexer {
    private final List<IElementType> myTypes = new ArrayList<>();
    private final List<Integer> myStarts = new ArrayList<>();
    private CharSequence myBuffer;
    private int myEnd;
    private int myIndex;

    TokenListLexer(Object... typesAndTexts) {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < typesAndTexts.length; i += 2) {
        myTypes.add((IElementType)typesAndTexts[i]);
        myStarts.add(text.length());
        text.append((String)typesAndTexts[i + 1]);
      }
      myStarts.add(text.length());
      myBuffer = text;
    }

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
      myBuffer = buffer;
      myEnd = endOffset;
      myIndex = myStarts.indexOf(startOffset);
    }

    @Override
    public int getState() {
      return 0;
    }

    @Override
    public IElementType getTokenType() {
      return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
    }

    @Override
    public int getTokenStart() {
      return myStarts.get(myIndex);
    }

    @Override
    public int getTokenEnd() {
      return myStarts.get(Math.min(myIndex + 1, myTypes.size()));
    }

    @Override
    public void advance() {
      if (myIndex < myTypes.size()) myIndex++;
    }

    @Override
    public @NotNull CharSequence getBufferSequence() {
      return myBuffer;
    }

    @Override
    public int getBufferEnd() {
      return myEnd;
    }
  }

  private static final IElementType WS = CSS_WHITE_SPACE;

  private static List<IElementType> lex(CssHighlighterLexer lexer, CharSequence text, int from, int state) {
    lexer.start(text, from, text.length(), state);
    List<IElementType> types = new ArrayList<>();
    while (lexer.getTokenType() != null) {
      types.add(lexer.getTokenType());
      lexer.advance();
    }
    return types;
  }

  private static CssHighlighterLexer lexer(TokenListLexer tokens) {
    return new CssHighlighterLexer(tokens, CssHighlighterLexer.Lazy.DEFAULT_PROPERTY_VALUES);
  }

  @Test
  void ruleTokensAreTypedByTheirPlace() {
    TokenListLexer tokens = new TokenListLexer(
      CSS_IDENT, "a", CSS_COLON, ":", CSS_IDENT, "hover", WS, " ", CSS_LBRACE, "{",
      CSS_IDENT, "color", CSS_COLON, ":", WS, " ", CSS_IDENT, "Red", WS, " ", CSS_HASH, "#fff", CSS_SEMICOLON, ";",
      CSS_IDENT, "margin", CSS_COLON, ":", CSS_IDENT, "auto", CSS_RBRACE, "}",
      CSS_HASH, "#main", CSS_PERIOD, ".", CSS_IDENT, "x");
    List<IElementType> types = lex(lexer(tokens), tokens.getBufferSequence(), 0, 0);
    assertEquals(List.of(
      CSS_IDENT, CSS_COLON, CSS_PSEUDO, WS, CSS_LBRACE,
      CSS_PROPERTY_NAME, CSS_COLON, WS, CSS_PROPERTY_VALUE, WS, CSS_COLOR, CSS_SEMICOLON,
      CSS_PROPERTY_NAME, CSS_COLON, CSS_IDENT, CSS_RBRACE,
      CSS_HASH, CSS_PERIOD, CSS_IDENT), types);
  }

  @Test
  void lexingResumesFromASavedState() {
    TokenListLexer tokens = new TokenListLexer(
      CSS_IDENT, "p", CSS_LBRACE, "{", CSS_IDENT, "width", CSS_COLON, ":", CSS_FUNCTION_TOKEN, "calc(",
      CSS_IDENT, "solid", CSS_RPAREN, ")", CSS_SEMICOLON, ";", CSS_IDENT, "top", CSS_RBRACE, "}");
    CssHighlighterLexer lexer = lexer(tokens);
    List<IElementType> whole = lex(lexer, tokens.getBufferSequence(), 0, 0);
    lexer.start(tokens.getBufferSequence(), 0, tokens.getBufferSequence().length(), 0);
    for (int i = 0; i < 5; i++) lexer.advance();
    int offset = lexer.getTokenStart();
    int state = lexer.getState();
    assertEquals(whole.subList(5, whole.size()), lex(lexer(tokens), tokens.getBufferSequence(), offset, state));
    assertEquals(CSS_PROPERTY_VALUE, whole.get(5));
    assertEquals(CSS_PROPERTY_NAME, whole.get(8));
  }

  @Test
  void keyframeSelectorsAreIdentifiers() {
    TokenListLexer tokens = new TokenListLexer(
      CSS_KEYFRAMES_SYM, "@keyframes", CSS_IDENT, "spin", CSS_LBRACE, "{",
      CSS_PERCENT, "50%", CSS_LBRACE, "{", CSS_IDENT, "opacity", CSS_COLON, ":", CSS_NUMBER, "1", CSS_RBRACE, "}",
      CSS_RBRACE, "}", CSS_MEDIA_SYM, "@media", CSS_IDENT, "screen", CSS_LBRACE, "{", CSS_IDENT, "a", CSS_LBRACE, "{");
    List<IElementType> types = lex(lexer(tokens), tokens.getBufferSequence(), 0, 0);
    assertEquals(List.of(
      CSS_KEYFRAMES_SYM, CSS_IDENT, CSS_LBRACE,
      CSS_IDENT, CSS_LBRACE, CSS_PROPERTY_NAME, CSS_COLON, CSS_NUMBER, CSS_RBRACE,
      CSS_RBRACE, CSS_KEYWORD, CSS_PROPERTY_VALUE, CSS_LBRACE, CSS_IDENT, CSS_LBRACE), types);
  }

  @Test
  void lookAheadLeavesThePositionAlone() {
    TokenListLexer tokens = new TokenListLexer(
      CSS_IDENT, "a", CSS_LBRACE, "{", CSS_IDENT, "b", WS, " ", CSS_COLON, ":", CSS_IDENT, "c", CSS_SEMICOLON, ";", CSS_RBRACE, "}");
    CssHighlighterLexer lexer = lexer(tokens);
    lexer.start(tokens.getBufferSequence(), 0, tokens.getBufferSequence().length(), 0);
    lexer.advance();
    lexer.advance();
    assertEquals(CSS_COLON, lexer.lookAhead(1));
    assertEquals(WS, lexer.lookAhead(1, false));
    assertTrue(lexer.isTerminatedDeclaration());
    assertEquals(CSS_PROPERTY_NAME, lexer.getTokenType());
    assertEquals("b", lexer.getTokenText());
    assertNull(lexer.lookAhead(10));
  }

  @Test
  void cssInAnAttributeValueStartsInsideABlock() {
    TokenListLexer tokens = new TokenListLexer(CSS_IDENT, "color", CSS_COLON, ":", CSS_IDENT, "red");
    CssHighlighterLexer lexer = lexer(tokens);
    int state = lexer.getEmbeddedInitialState(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
    assertEquals(List.of(CSS_PROPERTY_NAME, CSS_COLON, CSS_PROPERTY_VALUE), lex(lexer, tokens.getBufferSequence(), 0, state));
    assertEquals(List.of(CSS_IDENT, CSS_COLON, CSS_PSEUDO), lex(lexer, tokens.getBufferSequence(), 0, lexer.getEmbeddedInitialState(CSS_IDENT)));
  }
}
