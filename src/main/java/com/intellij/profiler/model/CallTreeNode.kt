/*
 * Defines a call tree node that carries a call with its value. It narrows children and parent to
 * the same node type. It offers four operations that each return another CallTreeNode: a subtree,
 * the tree without a given node, the tree without a call, or the tree focused on a call.
 */
package com.intellij.profiler.model

interface CallTreeNode<T> : TreeNodeWithParent<CallWithValue<out T>> {

  fun subTree(): CallTreeNode<T>

  fun excludeSubTree(node: CallTreeNode<T>): CallTreeNode<T>

  fun excludeCall(call: T): CallTreeNode<T>

  fun focusOnCall(call: T): CallTreeNode<T>

  override val children: List<CallTreeNode<T>>

  override val parent: CallTreeNode<T>?

  companion object {
    // The empty node has no data, depth zero, and no children or parent. Every tree operation on
    // it throws UnsupportedOperationException.
    fun <T> empty(): CallTreeNode<T> = object : CallTreeNode<T> {
      override val data: CallWithValue<T>? = null
      override val depth: Int = 0
      override fun subTree(): CallTreeNode<T> = throw UnsupportedOperationException()
      override fun excludeSubTree(node: CallTreeNode<T>): CallTreeNode<T> = throw UnsupportedOperationException()
      override fun excludeCall(call: T): CallTreeNode<T> = throw UnsupportedOperationException()
      override fun focusOnCall(call: T): CallTreeNode<T> = throw UnsupportedOperationException()
      override val children: List<CallTreeNode<T>> = emptyList()
      override val parent: CallTreeNode<T>? = null
    }
  }
}
