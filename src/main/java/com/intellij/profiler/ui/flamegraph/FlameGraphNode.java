package com.intellij.profiler.ui.flamegraph;

import org.jetbrains.annotations.NotNull;

/**
 * A laid out node of a flame graph: its content, its row and its place and width as fractions of the whole width.
 */
public final class FlameGraphNode<T> {
  private final T myContent;
  private final int myDepth;
  /**
   * Fractions of the panel width: x 0.25 and width 0.5 on a 400 pixel panel start at 100 and span
   * 200.
   */
  private final double myX;
  private final double myWidth;

  public FlameGraphNode(@NotNull T content, int depth, double x, double width) {
    myContent = content;
    myDepth = depth;
    myX = x;
    myWidth = width;
  }

  @NotNull
  public T getContent() {
    return myContent;
  }

  public int getDepth() {
    return myDepth;
  }

  public double getX() {
    return myX;
  }

  public double getWidth() {
    return myWidth;
  }
}
