/*
 * Copies a parent-linked call tree into BaseRichCallTreeModel.MutableNode objects by acting as a
 * TreeTransformer. It accepts every node, walks each node's children, and turns each node into one
 * mutable node that holds a copy of its call and value. The postProcess step then links each new
 * node to its already mapped parent.
 */
package com.intellij.profiler.model

import com.intellij.util.SmartList

class BaseRichCallTreeModelToMutableNodeTransformerClosure : TreeTransformer<CallWithValue<*>, TreeNodeWithParent<out CallWithValue<*>>, CallWithValue<*>, BaseRichCallTreeModel.MutableNode<Any?>> {
  override fun preConditionChecker(node: TreeNodeWithParent<out CallWithValue<*>>): Boolean = true

  override fun children(node: TreeNodeWithParent<out CallWithValue<*>>) = node.children

  override fun transform(node: TreeNodeWithParent<out CallWithValue<*>>): Transformation.Single<BaseRichCallTreeModel.MutableNode<Any?>> =
    Transformation.Single(
      BaseRichCallTreeModel.MutableNode(
        data = node.data?.let { CallWithValueImpl<Any?>(it.call, it.value) },
        depth = node.depth,
        children = SmartList(),
        // will be filled in postProcess
        parent = null
      )
    )

  /**
   * Links both directions at once, so the parent's children list and the node's parent field stay
   * consistent.
   */
  override fun postProcess(alreadyMappedParent: BaseRichCallTreeModel.MutableNode<Any?>, node: BaseRichCallTreeModel.MutableNode<Any?>) {
    alreadyMappedParent.children += node
    node.parent = alreadyMappedParent
  }
}
