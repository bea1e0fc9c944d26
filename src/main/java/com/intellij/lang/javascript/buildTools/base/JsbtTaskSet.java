/*
 * Pairs a build file's structure with the names of some of its tasks. The names are copied into an
 * unmodifiable list, so later changes to the caller's list do not affect the set.
 */
package com.intellij.lang.javascript.buildTools.base;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Tasks of one build file that run together.
 */
public class JsbtTaskSet {
  private final JsbtFileStructure myStructure;
  private final List<String> myTaskNames;

  public JsbtTaskSet(@NotNull JsbtFileStructure structure, @NotNull List<String> taskNames) {
    myStructure = structure;
    myTaskNames = List.copyOf(taskNames);
  }

  public @NotNull JsbtFileStructure getStructure() {
    return myStructure;
  }

  public @NotNull List<String> getTaskNames() {
    return myTaskNames;
  }
}
