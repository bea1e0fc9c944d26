// Stand-in for the IDE platform's StringRef: only what this project calls.
package com.intellij.util.io;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringRef {
  private final String myString;

  private StringRef(@NotNull String string) {
    myString = string;
  }

  @Contract("null -> null; !null -> !null")
  public static @Nullable StringRef fromString(@Nullable String string) {
    return string == null ? null : new StringRef(string);
  }

  public @NotNull String getString() {
    return myString;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof StringRef r && r.myString.equals(myString);
  }

  @Override
  public int hashCode() {
    return myString.hashCode();
  }

  @Override
  public String toString() {
    return myString;
  }
}
