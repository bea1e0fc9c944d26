package com.intellij.profiler.model

/**
 * A view of [delegate]'s tree without the [excluded] subtree: the nodes in [updatedValues] show
 * the value given there, the others their own. [originalRootValue] is the root's value before.
 */
class ProxyCallTreeNodeImpl(
  val delegate: CallTreeNode<Any?>,
  override val parent: ProxyCallTreeNodeImpl?,
  private val excluded: CallTreeNode<Any?>,
  val updatedValues: Map<CallTreeNode<Any?>, Long>,
  val originalRootValue: Long,
) : CallTreeNode<Any?> {

  /**
   * Computed once, at creation; a node without data stays without, so its value comes from its
   * filtered children.
   */
  override val data: CallWithValue<out Any?>? =
    delegate.data?.let { data -> updatedValues[delegate]?.let { CallWithValueImpl(data.call, it) } ?: data }

  override val depth: Int
    get() = delegate.depth

  override val children: List<ProxyCallTreeNodeImpl> by lazy {
    // Excluded by identity, so [excluded] must be a node of [delegate]'s own tree; the wrappers
    // are made once per node.
    delegate.children.filter { it !== excluded }.map { ProxyCallTreeNodeImpl(it, this, excluded, updatedValues, originalRootValue) }
  }

  override fun subTree(): CallTreeNode<Any?> = BaseRichCallTreeModel(rootNodeOfThisTree() ?: this).subTree(this).callTree

  override fun excludeSubTree(node: CallTreeNode<Any?>): CallTreeNode<Any?> = BaseRichCallTreeModel(this).excludeSubTree(node).callTree

  override fun excludeCall(call: Any?): CallTreeNode<Any?> = BaseRichCallTreeModel(this).excludeCall(call).callTree

  override fun focusOnCall(call: Any?): CallTreeNode<Any?> = BaseRichCallTreeModel(this).focusOnCall(call).callTree
}
