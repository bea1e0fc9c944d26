// Stand-in for the IDE platform's CharArrayUtil: only what this project calls.
package com.intellij.util.text;

import org.jetbrains.annotations.NotNull;

public final class CharArrayUtil {
  private CharArrayUtil() {
  }

  /** The chars behind the sequence when it keeps them in an array; null for other sequences, which are read by charAt. */
  public static char @org.jetbrains.annotations.Nullable [] fromSequenceWithoutCopying(@org.jetbrains.annotations.Nullable CharSequence seq) {
    return seq instanceof java.nio.CharBuffer buffer && buffer.hasArray() && buffer.arrayOffset() == 0 && buffer.position() == 0 ? buffer.array() : null;
  }

  /** The first offset from the given one whose char is one of chars, or the length of the buffer. */
  public static int shiftForwardUntil(@NotNull CharSequence buffer, int offset, @NotNull String chars) {
    for (int i = offset; i < buffer.length(); i++) {
      if (chars.indexOf(buffer.charAt(i)) >= 0) return i;
    }
    return buffer.length();
  }

  public static int indexOf(@NotNull CharSequence buffer, @NotNull CharSequence pattern, int fromIndex) {
    return buffer.toString().indexOf(pattern.toString(), fromIndex);
  }

  public static java.io.Reader readerFromCharSequence(@NotNull CharSequence text) {
    return new java.io.StringReader(text.toString());
  }
}
