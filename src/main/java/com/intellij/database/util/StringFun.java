package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/** String helpers. */
public final class StringFun {
  private StringFun() {
  }

  /** The text with a space on each side, centred in a line of the given width filled with the pad character. */
  public static @NotNull String centerAndPadAsTitle(@NotNull String text, int width, char pad) {
    String title = " " + text + " ";
    int rest = width - title.length();
    // A title as wide as the line or wider is returned unpadded.
    if (rest <= 0) return title;
    // An odd remainder goes to the right: " ab " in width 9 leaves 5, giving 2 pads left and 3
    // right.
    int left = rest / 2;
    return String.valueOf(pad).repeat(left) + title + String.valueOf(pad).repeat(rest - left);
  }
}
