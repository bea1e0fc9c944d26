/*
 * Pairs a recursion count with the rich call tree model it belongs to.
 */
package com.intellij.profiler.model

data class FoldedRecursionModel<Call>(
  val recursionCount: Int,
  val model: RichCallTreeModel<Call>,
)
