/*
 * Accepts tree nodes whose call equals the captured node's call. The captured node must have
 * non-null data.
 */
package com.intellij.profiler.model

import com.intellij.openapi.util.Condition

internal class BaseRichCallTreeModelMergedBackTraceTreeSameCallClosure(private val node: CallTreeNode<*>) : Condition<CallTreeNode<*>> {
  override fun value(it: CallTreeNode<*>): Boolean = it.data?.call == node.data!!.call
}
