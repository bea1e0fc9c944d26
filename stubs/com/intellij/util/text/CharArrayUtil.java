// Stand-in for the IDE platform's CharArrayUtil: only what this project calls.
package com.intellij.util.text;

import org.jetbrains.annotations.NotNull;

public final class CharArrayUtil {
  private CharArrayUtil() {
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
}
