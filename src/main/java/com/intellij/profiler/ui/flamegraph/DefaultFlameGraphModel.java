package com.intellij.profiler.ui.flamegraph;

/**
 * A flame graph model whose children share their parent's width equally unless a subclass weighs them.
 */
public abstract class DefaultFlameGraphModel<T> implements FlameGraphModel<T> {
  @Override
  public double getFractionOfParent(T parent, T child) {
    int count = getChildren(parent).size();
    // Equal shares, a third each for three children; no children gives 0 without dividing.
    return count == 0 ? 0 : 1.0 / count;
  }
}
