package com.intellij.profiler.ui.treetable

/**
 * Folds chains of nodes into the last node of each chain ("waterfall"): [forward] gives the node that shows a node,
 * [backward] the first node of the chain a shown node stands for.
 */
interface WaterfallSupport<T> {
  /**
   * Gives the last node of the chain, the one that is shown.
   */
  fun forward(node: T): T

  /**
   * Same as the two-argument form with a callback that does nothing.
   */
  fun backward(node: T): T = backward(node) {}

  /** Like [backward], reporting each node folded into [node], from [node] up. */
  fun backward(node: T, onFolded: (T) -> Unit): T
}
