package com.intellij.lang.javascript;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lexer of one JSDoc comment: its opening and closing, the asterisks that start its lines, tag names (@param),
 * white space, and the rest of each line as data.
 */
public class JSDocLexer extends Lexer {
  private CharSequence myBuffer = "";
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  private int myStartOffset;
  private boolean myLineStart;
  @Nullable private IElementType myTokenType;

  /** The flag is not read: every doc comment lexes the same here. */
  public JSDocLexer(boolean forInjection) {
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myEnd = startOffset;
    myStartOffset = startOffset;
    myLineStart = true;
    advance();
  }

  @Override
  public int getState() {
    return 0;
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
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  public void advance() {
    myStart = myEnd;
    if (myStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    int i = myStart;
    if (startsWith(i, "/**") && i == myStartOffset) {
      i += 3;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_START;
    }
    else if (startsWith(i, "*/") && i + 2 == myBufferEnd) {
      i += 2;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_END;
    }
    else if (Character.isWhitespace(charAt(i))) {
      while (i < myBufferEnd && Character.isWhitespace(charAt(i))) {
        if (charAt(i) == '\n') myLineStart = true;
        i++;
      }
      myTokenType = TokenType.WHITE_SPACE;
    }
    else if (myLineStart && charAt(i) == '*') {
      while (i < myBufferEnd && charAt(i) == '*' && !(startsWith(i, "*/") && i + 2 == myBufferEnd)) i++;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_LEADING_ASTERISK;
    }
    else if (charAt(i) == '@' && Character.isJavaIdentifierStart(charAt(i + 1))) {
      i++;
      while (i < myBufferEnd && Character.isJavaIdentifierPart(charAt(i))) i++;
      myTokenType = JSDocTokenTypes.DOC_TAG_NAME;
    }
    else {
      while (i < myBufferEnd && charAt(i) != '\n' && !(startsWith(i, "*/") && i + 2 == myBufferEnd)) i++;
      // Trailing white space belongs to the next white space token.
      while (i > myStart + 1 && Character.isWhitespace(charAt(i - 1))) i--;
      myTokenType = JSDocTokenTypes.DOC_COMMENT_DATA;
    }
    if (myTokenType != TokenType.WHITE_SPACE && myTokenType != JSDocTokenTypes.DOC_COMMENT_START) myLineStart = false;
    myEnd = i;
  }

  private boolean startsWith(int i, String prefix) {
    return i + prefix.length() <= myBufferEnd && myBuffer.subSequence(i, i + prefix.length()).toString().equals(prefix);
  }

  private char charAt(int i) {
    return i < myBufferEnd ? myBuffer.charAt(i) : '\0';
  }
}
