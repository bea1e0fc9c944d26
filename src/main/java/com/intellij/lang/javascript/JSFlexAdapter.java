/*
 * Hand-written JavaScript lexer that uses a single character of lookahead to choose the token
 * kind. It then scans the rest of that token and stores its type and bounds for the Lexer getters.
 * The keyword and operator tables are built once from flat arrays of text and type pairs. No state
 * survives between tokens, so the initial state given to start is ignored and getState always
 * returns 0. Reading past the end goes through charAt, which yields '\0' there, so most scans need
 * no bounds check.
 */
package com.intellij.lang.javascript;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The JavaScript lexer: numeric literals (decimal, hex, octal and binary, with separators and the bigint suffix),
 * strings in single, double and back quotes, names and keywords, punctuation and operators, comments and white
 * space; any other character is a bad character. A slash is always the division operator (no regular expression
 * literals), and each &gt; is a token of its own (the parser joins &gt;&gt; and &gt;&gt;&gt;, which may close type
 * arguments). The token type is null past the end.
 */
public class JSFlexAdapter extends Lexer {
  /**
   * Exact spelling to token type, consulted once a name has been scanned.
   */
  private static final Map<String, IElementType> KEYWORDS = new HashMap<>();
  /**
   * Operator text to token type, for texts of one to three characters; advance looks up its
   * prefixes longest first.
   */
  private static final Map<String, IElementType> OPERATORS = new HashMap<>();

  static {
    // Alternates spelling and type: even indexes hold strings, odd ones hold the matching token
    // type.
    Object[] keywords = {"if", JSTokenTypes.IF_KEYWORD, "else", JSTokenTypes.ELSE_KEYWORD, "for", JSTokenTypes.FOR_KEYWORD,
      "while", JSTokenTypes.WHILE_KEYWORD, "do", JSTokenTypes.DO_KEYWORD, "switch", JSTokenTypes.SWITCH_KEYWORD,
      "case", JSTokenTypes.CASE_KEYWORD, "default", JSTokenTypes.DEFAULT_KEYWORD, "break", JSTokenTypes.BREAK_KEYWORD,
      "continue", JSTokenTypes.CONTINUE_KEYWORD, "return", JSTokenTypes.RETURN_KEYWORD, "function", JSTokenTypes.FUNCTION_KEYWORD,
      "var", JSTokenTypes.VAR_KEYWORD, "let", JSTokenTypes.LET_KEYWORD, "const", JSTokenTypes.CONST_KEYWORD,
      "try", JSTokenTypes.TRY_KEYWORD, "catch", JSTokenTypes.CATCH_KEYWORD, "finally", JSTokenTypes.FINALLY_KEYWORD,
      "throw", JSTokenTypes.THROW_KEYWORD, "new", JSTokenTypes.NEW_KEYWORD, "this", JSTokenTypes.THIS_KEYWORD,
      "typeof", JSTokenTypes.TYPEOF_KEYWORD, "void", JSTokenTypes.VOID_KEYWORD, "delete", JSTokenTypes.DELETE_KEYWORD,
      "in", JSTokenTypes.IN_KEYWORD, "instanceof", JSTokenTypes.INSTANCEOF_KEYWORD, "null", JSTokenTypes.NULL_KEYWORD,
      "undefined", JSTokenTypes.UNDEFINED_KEYWORD, "true", JSTokenTypes.TRUE_KEYWORD, "false", JSTokenTypes.FALSE_KEYWORD,
      "import", JSTokenTypes.IMPORT_KEYWORD};
    // Steps by two to pair each spelling with the type that follows it; an array of odd length
    // would throw here.
    for (int i = 0; i < keywords.length; i += 2) KEYWORDS.put((String)keywords[i], (IElementType)keywords[i + 1]);
    Object[] operators = {"{", JSTokenTypes.LBRACE, "}", JSTokenTypes.RBRACE, "(", JSTokenTypes.LPAR, ")", JSTokenTypes.RPAR,
      "[", JSTokenTypes.LBRACKET, "]", JSTokenTypes.RBRACKET, ";", JSTokenTypes.SEMICOLON, ",", JSTokenTypes.COMMA,
      ":", JSTokenTypes.COLON, "?", JSTokenTypes.QUEST, "??", JSTokenTypes.QUEST_QUEST, "?.", JSTokenTypes.QUEST_DOT, ".", JSTokenTypes.DOT,
      "...", JSTokenTypes.DOT_DOT_DOT, "=", JSTokenTypes.EQ, "==", JSTokenTypes.EQEQ, "===", JSTokenTypes.EQEQEQ,
      "!", JSTokenTypes.EXCL, "!=", JSTokenTypes.NE, "!==", JSTokenTypes.NEQEQ, "=>", JSTokenTypes.EQGT,
      "<", JSTokenTypes.LT, ">", JSTokenTypes.GT, "<=", JSTokenTypes.LE, ">=", JSTokenTypes.GE, "<<", JSTokenTypes.LTLT,
      "+", JSTokenTypes.PLUS, "-", JSTokenTypes.MINUS,
      "*", JSTokenTypes.MULT, "**", JSTokenTypes.MULTMULT, "/", JSTokenTypes.DIV, "%", JSTokenTypes.PERC,
      "++", JSTokenTypes.PLUSPLUS, "--", JSTokenTypes.MINUSMINUS, "+=", JSTokenTypes.PLUSEQ, "-=", JSTokenTypes.MINUSEQ,
      "*=", JSTokenTypes.MULTEQ, "/=", JSTokenTypes.DIVEQ, "%=", JSTokenTypes.PERCEQ, "&", JSTokenTypes.AND,
      "&&", JSTokenTypes.ANDAND, "|", JSTokenTypes.OR, "||", JSTokenTypes.OROR, "^", JSTokenTypes.XOR,
      "~", JSTokenTypes.TILDE, "@", JSTokenTypes.AT, "#", JSTokenTypes.SHARP};
    // Same pairing rule as the keyword table.
    for (int i = 0; i < operators.length; i += 2) OPERATORS.put((String)operators[i], (IElementType)operators[i + 1]);
  }

  private CharSequence myBuffer = "";
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  @Nullable private IElementType myTokenType;

  public JSFlexAdapter(@NotNull DialectOptionHolder dialect) {
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    // The first token begins at startOffset, because advance starts each token where the previous
    // one ended.
    myEnd = startOffset;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  @Nullable
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myEnd;
  }

  @Override
  public void advance() {
    // Tokens are contiguous: each one starts exactly where the last ended, so every character
    // belongs to some token.
    myStart = myEnd;
    if (myStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    char c = myBuffer.charAt(myStart);
    int i = myStart + 1;
    // A dot starts a number only when a digit follows, so .5 is a literal, while a.b yields a DOT
    // token.
    if (isDigit(c) || c == '.' && isDigit(charAt(i))) {
      i = scanNumber(myStart);
      myTokenType = JSTokenTypes.NUMERIC_LITERAL;
    }
    else if (Character.isJavaIdentifierStart(c)) {
      while (Character.isJavaIdentifierPart(charAt(i)) && i < myBufferEnd) i++;
      // The name scan above needs its explicit bound, because Character.isJavaIdentifierPart is
      // true for '\0'. Lookup is exact, so iff stays an IDENTIFIER.
      IElementType keyword = KEYWORDS.get(myBuffer.subSequence(myStart, i).toString());
      myTokenType = keyword != null ? keyword : JSTokenTypes.IDENTIFIER;
    }
    else if (Character.isWhitespace(c)) {
      while (Character.isWhitespace(charAt(i))) i++;
      myTokenType = TokenType.WHITE_SPACE;
    }
    else if (c == '"' || c == '\'' || c == '`') {
      // An unclosed string runs to the end of its line (of the text, for a template).
      while (i < myBufferEnd && charAt(i) != c && (c == '`' || charAt(i) != '\n')) i += charAt(i) == '\\' ? 2 : 1;
      // The closing quote belongs to the token when one was found. The clamp is needed because a
      // backslash as the last character steps i two past it, beyond the buffer end.
      i = Math.min(charAt(i) == c ? i + 1 : i, myBufferEnd);
      myTokenType = JSTokenTypes.STRING_LITERAL;
    }
    else if (c == '/' && charAt(i) == '/') {
      while (i < myBufferEnd && charAt(i) != '\n') i++;
      myTokenType = JSTokenTypes.END_OF_LINE_COMMENT;
    }
    else if (c == '/' && charAt(i) == '*') {
      int close = myBuffer.toString().indexOf("*/", i + 1);
      i = close < 0 || close + 2 > myBufferEnd ? myBufferEnd : close + 2;
      // /** opens a doc comment (the empty /**/ excepted).
      myTokenType = charAt(myStart + 2) == '*' && charAt(myStart + 3) != '/' ? JSTokenTypes.DOC_COMMENT : JSTokenTypes.C_STYLE_COMMENT;
    }
    else {
      // The longest operator that stands here.
      myTokenType = TokenType.BAD_CHARACTER;
      // Tries four, three, two and one characters. For ===, the three-character entry wins before
      // == or = is tried. When nothing matches, the token stays a one-character BAD_CHARACTER,
      // since i is still myStart + 1.
      for (int length = Math.min(4, myBufferEnd - myStart); length > 0; length--) {
        IElementType operator = OPERATORS.get(myBuffer.subSequence(myStart, myStart + length).toString());
        // ?. before a digit is the ? of a conditional followed by a number: a?.5:1
        if (operator != null && !(operator == JSTokenTypes.QUEST_DOT && isDigit(charAt(myStart + 2)))) {
          myTokenType = operator;
          i = myStart + length;
          break;
        }
      }
    }
    myEnd = i;
  }

  /**
   * Returns the offset just past the number. For example, 0x1F_FFn: radix 16 is chosen, the digits
   * run through index 7 with the separator kept, and the n suffix makes the end 8. 1e+ stops
   * before the e, since no digit follows the sign. 1.5n stops before the n, because the suffix
   * only follows integers.
   */
  private int scanNumber(int start) {
    int i = start;
    char second = Character.toLowerCase(charAt(i + 1));
    if (charAt(i) == '0' && (second == 'x' || second == 'o' || second == 'b')) {
      int radix = second == 'x' ? 16 : second == 'o' ? 8 : 2;
      i = scanDigits(i + 2, radix);
      return charAt(i) == 'n' ? i + 1 : i;
    }
    // For .5 this finds no digits and returns start, so the fraction branch below reads the dot
    // and the 5.
    i = scanDigits(i, 10);
    boolean integer = true;
    if (charAt(i) == '.') {
      integer = false;
      i = scanDigits(i + 1, 10);
    }
    char e = charAt(i);
    if (e == 'e' || e == 'E') {
      int j = i + 1;
      if (charAt(j) == '+' || charAt(j) == '-') j++;
      if (isDigit(charAt(j))) {
        integer = false;
        i = scanDigits(j, 10);
      }
    }
    return integer && charAt(i) == 'n' ? i + 1 : i;
  }

  /**
   * Digits of the radix, with single separators _ between them.
   */
  private int scanDigits(int i, int radix) {
    // A separator counts only between two digits of the radix, so 1__2 ends after the 1 and 1_
    // ends before the underscore. The i > 0 test keeps charAt from reading index -1.
    while (Character.digit(charAt(i), radix) >= 0 ||
           charAt(i) == '_' && i > 0 && Character.digit(charAt(i - 1), radix) >= 0 && Character.digit(charAt(i + 1), radix) >= 0) {
      i++;
    }
    return i;
  }

  /**
   * The '\0' past the end is neither a digit, white space nor a quote, so scans stop there without
   * bounds checks of their own.
   */
  private char charAt(int i) {
    return i < myBufferEnd ? myBuffer.charAt(i) : '\0';
  }

  private static boolean isDigit(char c) {
    return c >= '0' && c <= '9';
  }
}
