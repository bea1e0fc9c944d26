/*
 * Bundles tree nodes grouped by call with an integer recursion count per node.
 */
package com.intellij.profiler.model

import it.unimi.dsi.fastutil.objects.Object2IntMap

internal data class InnerMapStructures<Call>(
  val horizontalMap: Map<Call, List<CallTreeNode<Call>>>,
  val recursionCountMap: Object2IntMap<CallTreeNode<Call>>,
)
