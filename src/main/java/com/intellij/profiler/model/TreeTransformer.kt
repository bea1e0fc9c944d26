/*
 * Supplies the hooks transformTree calls: skip failing nodes, list children, map each node, then
 * attach mapped nodes under their mapped parent.
 */
package com.intellij.profiler.model

interface TreeTransformer<FromData, From: TreeNode<out FromData>,
                          ToData, To: TreeNode<out ToData>> {

  fun preConditionChecker(node: From): Boolean
  fun children(node: From): List<From>
  fun transform(node: From): Transformation<To>
  fun postProcess(alreadyMappedParent: To, node: To)

}
