package com.intellij.lang.javascript.frameworks.modules;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A module name pattern with at most one *: "@app/*", "*.css", "lodash". A pattern without * matches its own text,
 * and, when it may start a longer name, that text followed by more.
 */
public final class JSModulePattern {
  @NotNull private final String myPattern;
  @NotNull private final String myPrefix;
  @Nullable private final String mySuffix;
  private final boolean myCanStartWith;

  JSModulePattern(@NotNull String pattern, boolean canStartWith) {
    myPattern = pattern;
    int star = pattern.indexOf('*');
    myPrefix = star < 0 ? pattern : pattern.substring(0, star);
    // mySuffix is null exactly when there is no *. "*.css" gives prefix "" and suffix ".css".
    mySuffix = star < 0 ? null : pattern.substring(star + 1);
    myCanStartWith = canStartWith;
  }

  @NotNull
  public String getPattern() {
    return myPattern;
  }

  /** The length of the fixed text before the *; a longer one is a closer match. */
  int getPrefixLength() {
    return myPrefix.length();
  }

  /** What the * stands for in the name ("" for a pattern without *); null when the name does not match. */
  @Nullable
  String match(@NotNull String name) {
    if (mySuffix == null) {
      if (name.equals(myPrefix)) return "";
      // With canStartWith, "lodash" also matches "lodash/fp" and yields "/fp".
      return myCanStartWith && name.startsWith(myPrefix) ? name.substring(myPrefix.length()) : null;
    }
    // The length check keeps prefix and suffix from overlapping. "ab*ba" does not match "aba",
    // since 3 < 2 + 2.
    if (name.length() < myPrefix.length() + mySuffix.length() || !name.startsWith(myPrefix) || !name.endsWith(mySuffix)) return null;
    return name.substring(myPrefix.length(), name.length() - mySuffix.length());
  }
}
