package com.intellij.profiler.model

/**
 * A call tree with the operations the views run on it.
 */
interface RichCallTreeModel<Call> {
  /**
   * The root the operations run from; it may have no data of its own.
   */
  val callTree: CallTreeNode<Call>
}
