// Stand-in for the IDE platform's Document: only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

public interface Document {
  String getText();

  default CharSequence getCharsSequence() {
    return getText();
  }

  default @NotNull CharSequence getImmutableCharSequence() {
    return getCharsSequence();
  }

  default int getTextLength() {
    return getText().length();
  }

  default @NotNull String getText(@NotNull TextRange range) {
    return range.substring(getText());
  }

  /**
   * Ignores the text here; the platform's Document replaces its whole content with it.
   */
  default void setText(CharSequence text) {
  }

  default void insertString(int offset, @NotNull CharSequence s) {
    throw new UnsupportedOperationException("read-only document");
  }

  default boolean isWritable() {
    return true;
  }

  default void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    throw new UnsupportedOperationException("read-only document");
  }

  /** The number of lines: line breaks plus one (0 for an empty document). */
  default int getLineCount() {
    CharSequence text = getCharsSequence();
    if (text.length() == 0) return 0;
    int count = 1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') count++;
    }
    return count;
  }

  /** The offset where the 0-based line starts. */
  default int getLineStartOffset(int line) {
    CharSequence text = getCharsSequence();
    int offset = 0;
    for (int l = 0; l < line && offset < text.length(); offset++) {
      if (text.charAt(offset) == '\n') l++;
    }
    return offset;
  }

  /** The 0-based line of the offset. */
  default int getLineNumber(int offset) {
    CharSequence text = getCharsSequence();
    int line = 0;
    for (int i = 0; i < offset && i < text.length(); i++) {
      if (text.charAt(i) == '\n') line++;
    }
    return line;
  }

  /** A marker of the range; it does not follow later edits here. */
  default @NotNull RangeMarker createRangeMarker(@NotNull TextRange range) {
    return new RangeMarker() {
      @Override
      public int getStartOffset() {
        return range.getStartOffset();
      }

      @Override
      public int getEndOffset() {
        return range.getEndOffset();
      }
    };
  }

  /**
   * Ignored here, and isWritable stays true, unlike the platform's Document.
   */
  default void setReadOnly(boolean readOnly) {
  }
}
