package com.intellij.javascript.testFramework.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a suite or a test as a pattern that runs and test-tree lookups match names against;
 * a literal pattern matches only its own text.
 */
public final class JSTestNamePattern {
  private final String myText;

  private JSTestNamePattern(@NotNull String text) {
    myText = text;
  }

  public static @NotNull JSTestNamePattern literalPattern(@NotNull String name) {
    return new JSTestNamePattern(name);
  }

  public boolean matches(@NotNull String name) {
    // Exact and case-sensitive; there are no wildcards.
    return myText.equals(name);
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash depend on the text alone, so equal names give equal patterns as map or set
    // keys.
    return o instanceof JSTestNamePattern pattern && myText.equals(pattern.myText);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myText);
  }

  @Override
  public String toString() {
    return myText;
  }
}
