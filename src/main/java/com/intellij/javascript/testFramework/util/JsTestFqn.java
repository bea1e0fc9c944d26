package com.intellij.javascript.testFramework.util;

import com.intellij.lang.javascript.psi.JSTestFileType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A suite or test by its framework and its names from the outermost suite in.
 */
public final class JsTestFqn {
  private final JSTestFileType myType;
  private final List<String> myNames;

  public JsTestFqn(@NotNull JSTestFileType type, @NotNull List<String> names) {
    myType = type;
    // The copy cannot be changed, and a null name is rejected here.
    myNames = List.copyOf(names);
  }

  /** The names as shown to a person: joined by dots, from the outermost suite in. */
  public static @NotNull String getPresentableName(@NotNull List<String> names) {
    // Dots inside names are not escaped, so ["a.b", "c"] and ["a", "b", "c"] both give "a.b.c".
    // EscapeUtils.join is the form that can be split back.
    return String.join(".", names);
  }

  public @NotNull JSTestFileType getType() {
    return myType;
  }

  public @NotNull List<String> getNames() {
    return myNames;
  }
}
