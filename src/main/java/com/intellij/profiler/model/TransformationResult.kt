package com.intellij.profiler.model

/**
 * Stores transformation results
 *
 * [head] returns a transformed root of [TransformationResult],
 * [tail] transformed conjunction of [head]
 *
 * If [TransformationResult] contains only one element,
 * then [head] equals to [tail]
 *
 * todo: simplify
 */
private data class TransformationResult<Data, Tree: TreeNode<out Data>>
  (val head: Tree,
   val tail: Tree)

/**
 * Maps the tree under [root] node by node. A [Transformation.ListOf] becomes a chain whose last
 * node takes the mapped children. A node that fails the precondition is left out with its
 * subtree; for the root that gives null.
 */
fun <FromData, From : TreeNode<out FromData>, ToData, To : TreeNode<out ToData>>
  TreeTransformer<FromData, From, ToData, To>.transformTree(root: From): To? =
  if (preConditionChecker(root)) transformSubTree(root).head else null

private fun <FromData, From : TreeNode<out FromData>, ToData, To : TreeNode<out ToData>>
  TreeTransformer<FromData, From, ToData, To>.transformSubTree(node: From): TransformationResult<ToData, To> {
  val nodes = transform(node).list
  nodes.zipWithNext { parent, child -> postProcess(parent, child) }
  val result = TransformationResult<ToData, To>(nodes.first(), nodes.last())
  for (child in children(node)) {
    if (preConditionChecker(child)) postProcess(result.tail, transformSubTree(child).head)
  }
  return result
}
