package com.intellij.database.util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The letter case a piece of SQL text is written in, to write more text the same way.
 */
public enum Case {
  UPPER, LOWER, EXACT;

  /** The case of the text's letters: upper or lower when all are so; null when they are mixed or there are none. */
  public static @Nullable Case forString(@NotNull String text) {
    boolean upper = false;
    boolean lower = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (Character.isUpperCase(c)) upper = true;
      else if (Character.isLowerCase(c)) lower = true;
    }
    // Null when both kinds of letter are seen (mixed) or neither is (no letters). For example,
    // "SELECT 1" gives UPPER, while "Select" and "123" give null.
    if (upper == lower) return null;
    return upper ? UPPER : LOWER;
  }

  public @NotNull String apply(@NotNull String text) {
    return switch (this) {
      // A fixed locale, so a Turkish default locale cannot turn "i" into a dotted capital I.
      case UPPER -> text.toUpperCase(Locale.ENGLISH);
      case LOWER -> text.toLowerCase(Locale.ENGLISH);
      case EXACT -> text;
    };
  }
}
