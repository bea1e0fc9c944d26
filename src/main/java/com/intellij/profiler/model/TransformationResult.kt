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
