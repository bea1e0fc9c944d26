package com.intellij.profiler.ui.flamegraph;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The tree a flame graph shows: each child takes a fraction of its parent's width.
 */
public interface FlameGraphModel<T> {
  @NotNull
  T getRoot();

  @NotNull
  List<T> getChildren(T node);

  /**
   * The child's share of the parent's width; shares that sum above 1 spill past the parent.
   */
  double getFractionOfParent(T parent, T child);
}
