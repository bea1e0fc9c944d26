package com.intellij.profiler.ui.callusage

import com.intellij.profiler.model.CallTreeNode

/** The call tree as the call usage screen shows it. */
interface UIVisibleCallTreeModel {
  /** Wraps a node of the base tree in the proxy node that stands for it on the screen. */
  fun interface ProxyNodeWrapper<Call> {
    /** The proxy for the node, or null where the node has none. */
    fun doWrap(node: CallTreeNode<Call>): CallTreeNode<Call>?
  }
}
