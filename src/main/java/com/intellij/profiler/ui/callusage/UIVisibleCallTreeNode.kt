package com.intellij.profiler.ui.callusage

import com.intellij.profiler.model.CallTreeNode

/**
 * The node carries both the raw value and its two fractions, so renderers need not look up the
 * parent or the total to show percentages.
 */
data class UIVisibleCallTreeNode<Call>(val call: Call?,
                                       val value: Long,
                                       val fractionOfParentCall: Double, // The same value as [value] divides by parent [value].
                                       val fractionOfAllCalls: Double, // The same value as [value] divides by sum of all calls.
                                       @Deprecated("only used in `getMaybeWrappedVisibleTreeNode()`")
                                       private val proxyWrapper: UIVisibleCallTreeModel.ProxyNodeWrapper<Call>?,
                                       @Deprecated("only used in `getMaybeWrappedVisibleTreeNode()`")
                                       private val baseDataNode: CallTreeNode<Call>) {

  /**
   * Returns a wrapped node of base node if present
   */
  @Deprecated(message = "DO NOT USE THIS METHOD. This method is used only for compatibility with old code.")
  fun getMaybeWrappedVisibleTreeNode(): CallTreeNode<Call> {
    // Without a proxy wrapper, or when wrapping yields null, the plain base node is returned.
    val wrappedNode = proxyWrapper?.doWrap(baseDataNode)
    return wrappedNode ?: baseDataNode
  }

}
