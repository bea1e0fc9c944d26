package com.intellij.lang.javascript;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lexer of a JSDoc comment: its /** and *&#47;, the asterisks that start its lines, tag names (@param) where a
 * line's text starts, the {type} right after a tag name, words of text and white space. An @ inside a line (a@b.c,
 * {@link x}) is text. The token type is null past the end.
 */
public class JSDocLexer extends Lexer {
  /**
   * State bits, where 0 means at the start of a line. getState returns them, so a lexer restarted
   * with that state resumes in the same mode.
   */
  private static final int NOT_AT_LINE_START = 1;
  private static final int AFTER_TAG_NAME = 2;
  /**
   * Set after a { or a type's text, so the next token is read as type text or its }.
   */
  private static final int IN_TYPE = 4;

  private final boolean myContentOnly;
  private CharSequence myBuffer = "";
  private int myBufferStart;
  private int myBufferEnd;
  private int myStart;
  private int myEnd;
  private int myState;
  @Nullable private IElementType myTokenType;

  /**
   * @param contentOnly the text is a comment's content without its /** and *&#47;: they are read as text then
   */
  public JSDocLexer(boolean contentOnly) {
    myContentOnly = contentOnly;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferStart = startOffset;
    myBufferEnd = endOffset;
    // Set to the start, because advance() starts each token at the previous token's end.
    myEnd = startOffset;
    myState = initialState;
    // The first token is lexed at once, so getTokenType is valid right after start.
    advance();
  }

  @Override
  public int getState() {
    return myState;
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
  public @Nullable IElementType getTokenType() {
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
    myStart = myEnd;
    // At or past the end the type is null, and it stays null on further calls.
    if (myStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    int i = myStart;
    char c = myBuffer.charAt(i);
    if ((myState & IN_TYPE) != 0) {
      // Cleared first, because IN_TYPE lasts for one token only and is set again below only before
      // a }.
      myState &= ~IN_TYPE;
      if (c == '}') {
        // Only NOT_AT_LINE_START is left, without AFTER_TAG_NAME, so a { after this } is plain
        // text.
        myTokenType = JSDocTokenTypes.DOC_TAG_VALUE_RBRACE;
        myEnd = i + 1;
        return;
      }
      // The type runs to its closing brace (nested braces count), but not past its line or the comment's end.
      int depth = 0;
      // Example: in {Array<{a:1}>} the inner } only lowers the depth to 0, and the outer } ends
      // the type "Array<{a:1}>".
      while (i < myBufferEnd && charAt(i) != '\n' && !isCommentEnd(i) && (charAt(i) != '}' || depth > 0)) {
        if (charAt(i) == '{') depth++;
        if (charAt(i) == '}') depth--;
        i++;
      }
      if (i > myStart) {
        // IN_TYPE is kept only when the type stopped at its }, so the next token is
        // DOC_TAG_VALUE_RBRACE.
        if (charAt(i) == '}') myState |= IN_TYPE;
        myTokenType = JSDocTokenTypes.DOC_TAG_TYPE;
        myEnd = i;
        return;
      }
    }
    // The flags are read before the reset. Every token below leaves the lexer mid-line with no tag
    // pending unless its branch sets more.
    boolean lineStart = (myState & NOT_AT_LINE_START) == 0;
    boolean afterTagName = (myState & AFTER_TAG_NAME) != 0;
    myState = NOT_AT_LINE_START;
    if (Character.isWhitespace(c)) {
      boolean newLine = false;
      while (i < myBufferEnd && Character.isWhitespace(charAt(i))) newLine |= charAt(i++) == '\n';
      // A run with a newline, or one at line start, keeps line start. White space after a tag name
      // keeps AFTER_TAG_NAME, so in @param {x} the brace still opens a type.
      if (lineStart || newLine) myState = 0;
      else if (afterTagName) myState |= AFTER_TAG_NAME;
      myTokenType = TokenType.WHITE_SPACE;
    }
    else if (!myContentOnly && myStart == myBufferStart && startsWith(i, "/**")) {
      myState = 0;
      i += 3;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_START;
    }
    else if (isCommentEnd(i)) {
      // This is never reached in content-only mode, because isCommentEnd is always false there.
      i += 2;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_END;
    }
    else if (c == '*' && lineStart) {
      while (charAt(i) == '*' && !isCommentEnd(i)) i++;
      myState = 0;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_LEADING_ASTERISK;
    }
    else if (c == '@' && lineStart && isNameChar(charAt(i + 1))) {
      // A tag needs a name character right after the @. A lone @ at line start is read as data.
      i++;
      while (isNameChar(charAt(i))) i++;
      // Example: @param {string} s gives DOC_TAG_NAME, white space, {, DOC_TAG_TYPE, } and then s
      // as data.
      myState |= AFTER_TAG_NAME;
      myTokenType = JSDocTokenTypes.DOC_TAG_NAME;
    }
    else if (c == '{' && afterTagName) {
      // A brace opens a type only right after a tag name, with white space allowed between.
      // Anywhere else a { is text.
      i++;
      myState |= IN_TYPE;
      myTokenType = JSDocTokenTypes.DOC_TAG_VALUE_LBRACE;
    }
    else {
      while (i < myBufferEnd && !Character.isWhitespace(charAt(i)) && !isCommentEnd(i)) i++;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_DATA;
    }
    // Every branch consumes at least one character, so each call to advance moves forward.
    myEnd = i;
  }

  private boolean isCommentEnd(int i) {
    // Past the end charAt gives '\0', so a * as the last character is not taken as an end.
    return !myContentOnly && charAt(i) == '*' && charAt(i + 1) == '/';
  }

  private boolean startsWith(int i, String prefix) {
    // The test is bounded by myBufferEnd, so a prefix cut off at the end does not match.
    return i + prefix.length() <= myBufferEnd && myBuffer.subSequence(i, i + prefix.length()).toString().equals(prefix);
  }

  private char charAt(int i) {
    // Returning '\0' past the end lets the scanning loops stop without bound checks of their own.
    return i < myBufferEnd ? myBuffer.charAt(i) : '\0';
  }

  private static boolean isNameChar(char c) {
    // Only letters, digits and _ are name characters, so @my-tag ends at the hyphen.
    return Character.isLetterOrDigit(c) || c == '_';
  }
}
