package com.intellij.profiler.model

import com.intellij.util.SmartList
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap

/**
 * The operations on one call tree. A node's value counts its own samples and those of its
 * subtree; a root without data holds the sum of its children.
 */
class BaseRichCallTreeModel<Call>(override val callTree: CallTreeNode<Call>) : RichCallTreeModel<Call> {

  /**
   * A node that builders fill in place; its tree operations return new trees.
   */
  class MutableNode<T>(
    override var data: CallWithValue<out T>?,
    override val depth: Int,
    override val children: MutableList<MutableNode<T>>,
    override var parent: CallTreeNode<T>?,
  ) : CallTreeNode<T> {

    /**
     * The child with [call], created when missing, with [value] added to it.
     */
    internal fun child(call: T, value: Long): MutableNode<T> {
      // Children are matched by call, so a node holds at most one child per call.
      val child = children.firstOrNull { it.data?.call == call }
                  ?: MutableNode<T>(CallWithValueImpl(call, 0), depth + 1, SmartList(), this).also { children += it }
      // A new child starts at 0, so both paths add [value] the same way: adding 3 and then 4
      // leaves 7.
      child.data = CallWithValueImpl(call, child.data!!.value + value)
      return child
    }

    /**
     * The path to this node is looked up from its root, so the model is built on the root rather
     * than on this node.
     */
    override fun subTree(): CallTreeNode<T> = BaseRichCallTreeModel(rootNodeOfThisTree() ?: this).subTree(this).callTree

    override fun excludeSubTree(node: CallTreeNode<T>): CallTreeNode<T> = BaseRichCallTreeModel(this).excludeSubTree(node).callTree

    override fun excludeCall(call: T): CallTreeNode<T> = BaseRichCallTreeModel(this).excludeCall(call).callTree

    override fun focusOnCall(call: T): CallTreeNode<T> = BaseRichCallTreeModel(this).focusOnCall(call).callTree
  }

  /**
   * Computed on first use and then kept; later changes to the nodes are not seen.
   */
  private val innerMaps: InnerMapStructures<Call> by lazy {
    val nodes = allNodes(callTree).filter { it.data != null }.toList()
    val recursionCountMap = Object2IntOpenHashMap<CallTreeNode<Call>>()
    for (node in nodes) {
      // The number of ancestors with the same call: 0 for a frame not nested in itself, 2 for a
      // call three deep in itself.
      recursionCountMap.put(node, node.parentsIterable().count { it.data?.call == node.data!!.call })
    }
    // Nodes grouped by call give every occurrence of a call, which callees() sums over.
    InnerMapStructures(nodes.groupBy { it.data!!.call }, recursionCountMap)
  }

  /**
   * The subtree of [node], found in this tree by the calls on its path, as a tree of its own.
   */
  fun subTree(node: CallTreeNode<Call>): BaseRichCallTreeModel<Call> {
    // A path that no longer matches gives an empty tree rather than an error.
    val target = findByPath(node, BaseRichCallTreeModelSubTreeNodeClosure) ?: return BaseRichCallTreeModel(CallTreeNode.empty())
    // The stacks start at the target, so the result's top call is the node's own and the callers
    // above it are dropped.
    return fromStacks(stacks(target).map { (path, value) -> path.map { it.call } to value })
  }

  /**
   * This tree without [node], found by the calls on its path; the nodes above it lose its value.
   * The result is a view of this tree.
   */
  fun excludeSubTree(node: CallTreeNode<Call>): BaseRichCallTreeModel<Call> {
    // A view is first copied to plain nodes, so the new view wraps real nodes and views never
    // nest.
    val tree = if (callTree is ProxyCallTreeNodeImpl) toMutableNode<Call>(callTree) else callTree
    val target = BaseRichCallTreeModel(tree).findByPath(node, BaseRichCallTreeModelExcludeSubTreeNodeClosure)
    // No match, or the root itself: nothing to cut, so this model is returned unchanged.
    if (target?.parent == null) return this
    val removed = valueOf(target)
    // Each ancestor loses the removed value: cutting a node of 30 under a parent of 100 leaves the
    // parent at 70.
    val updatedValues = target.parentsIterable().associateWith { valueOf(it) - removed }
    @Suppress("UNCHECKED_CAST")
    return BaseRichCallTreeModel(ProxyCallTreeNodeImpl(tree as CallTreeNode<Any?>, null, target as CallTreeNode<Any?>,
                                                       updatedValues as Map<CallTreeNode<Any?>, Long>, valueOf(tree)) as CallTreeNode<Call>)
  }

  /**
   * This tree with every frame of [call] taken out of the stacks; its callees move up to its callers.
   */
  fun excludeCall(call: Call): BaseRichCallTreeModel<Call> =
    fromStacks(stacks(callTree).map { (path, value) -> path.map { it.call }.filter { it != call } to value })

  /**
   * The merged tree of the call's callees; recursive or not, the same tree becomes the new model.
   */
  @Suppress("UNCHECKED_CAST")
  fun focusOnCall(call: Call): BaseRichCallTreeModel<Call> =
    BaseRichCallTreeModel(when (val merged = mergedCallTree(call)) {
      is MergedCallTree.NotRecursive -> merged.root
      is MergedCallTree.Recursive -> merged.unfolded
    } as CallTreeNode<Call>)

  /**
   * The callees of all occurrences of [call] merged: each stack counts from its outermost
   * occurrence, so recursion is not counted twice.
   */
  @Suppress("UNCHECKED_CAST")
  fun mergedCallTree(call: Call): MergedCallTree<Call> {
    var recursive = false
    val merged = fromStacks(stacks(callTree).mapNotNull { (path, value) ->
      val calls = path.map { it.call }
      // Cutting at the first occurrence keeps the outermost one as the root: [a, f, b, f, c]
      // counts once, as [f, b, f, c].
      val first = calls.indexOf(call)
      if (first < 0) return@mapNotNull null
      // One stack with a second occurrence marks the whole result recursive.
      if (calls.lastIndexOf(call) != first) recursive = true
      calls.drop(first) to value
    }).callTree as TreeNode<CallWithValue<Call>>
    return if (recursive) MergedCallTree.Recursive(merged) else MergedCallTree.NotRecursive(merged)
  }

  /**
   * The callers of [node]'s call, merged over all its occurrences. When the call occurs inside
   * itself, the tree from the roots counts each stack at its outermost occurrence and the tree from
   * the leaves at its innermost.
   */
  @Suppress("UNCHECKED_CAST")
  fun mergedBackTraceTree(node: CallTreeNode<Call>): BackTracesCallTree<Call> {
    val sameCall = BaseRichCallTreeModelMergedBackTraceTreeSameCallClosure(node)
    // Deepest first, so the occurrences nested in one are all seen before it.
    val occurrences = allNodes(callTree).filter { sameCall.value(it) }
      .sortedWith(BaseRichCallTreeModelMergedBackTraceTreeInlinedSortedByDescendingClosure())
    // For each occurrence, the value of the occurrences directly nested in it.
    val nestedValues = HashMap<CallTreeNode<Call>, Long>()
    val fromRoots = mutableListOf<BackStack<Call>>()
    val fromLeafs = mutableListOf<BackStack<Call>>()
    for (occurrence in occurrences) {
      val value = valueOf(occurrence)
      val asBackStackNode = occurrence as TreeNodeWithParent<CallWithValue<Call>>
      // From the leaves, an occurrence counts without its nested ones: f of 10 holding an f of 4
      // gives 6 and 4.
      fromLeafs += BackStack(asBackStackNode, value - (nestedValues[occurrence] ?: 0))
      // The nearest outer occurrence takes the whole value, which already includes deeper nested
      // ones, so each value is subtracted only once.
      val outer = occurrence.parentsIterable().firstOrNull { sameCall.value(it) }
      if (outer == null) fromRoots += BackStack(asBackStackNode, value)
      else nestedValues.merge(outer, value, Long::plus)
    }
    val call = node.data!!.call
    // Equal counts mean no occurrence is nested in another, so the tree from the roots is the only
    // one needed.
    return if (fromRoots.size == fromLeafs.size) BackTracesCallTree.NotRecursive(backTraceTree(call, fromRoots))
    else BackTracesCallTree.Recursive(backTraceTree(call, fromRoots), backTraceTree(call, fromLeafs))
  }

  /**
   * This tree with each recursion cut out of the stacks: a call's callees inside a nested call of
   * its own join the outer one. The count is the deepest nesting found.
   */
  fun foldRecursion(): FoldedRecursionModel<Call> {
    // The deepest nesting of any call in itself; 0 when nothing recurses or no node has data.
    val recursionCount = innerMaps.recursionCountMap.values.maxOrNull() ?: 0
    // Without recursion this model is returned as it is, not rebuilt.
    if (recursionCount == 0) return FoldedRecursionModel(0, this)
    return FoldedRecursionModel(recursionCount, fromStacks(stacks(callTree).map { (path, value) ->
      val folded = ArrayList<Call>()
      for (call in path.map { it.call }) {
        val outer = folded.indexOf(call)
        // A repeat cuts back to the earlier frame: [a, f, b, f, c] becomes [a, f, c].
        if (outer >= 0) folded.subList(outer + 1, folded.size).clear() else folded += call
      }
      folded to value
    }))
  }

  /**
   * The direct callees of [call], summed over all its occurrences.
   */
  fun callees(call: Call): CalleesListModel<Call> =
    CalleesListModelImp(innerMaps.horizontalMap[call].orEmpty()
                          .flatMap { it.children }
                          .filter { it.data != null }
                          .groupBy { it.data!!.call }
                          .map { (callee, nodes) -> CalleesListItem(callee, nodes.sumOf { valueOf(it) }, nodes.sumOf { ownValue(it) }) })

  /**
   * Matches the path by [key], not by identity, so a node of another tree with the same calls is
   * found; the first matching child wins and nodes without data are skipped.
   */
  private fun findByPath(node: CallTreeNode<Call>, key: (CallWithValue<*>) -> Any?): CallTreeNode<Call>? {
    var keys = (listOf(node) + node.parentsIterable()).reversed().mapNotNull { it.data?.let(key) }
    var current = callTree
    current.data?.let {
      // A root with data must itself match the first key.
      if (keys.firstOrNull() != key(it)) return null
      keys = keys.drop(1)
    }
    for (k in keys) {
      current = current.children.firstOrNull { child -> child.data?.let(key) == k } ?: return null
    }
    return current
  }

  /**
   * Each back stack runs upward from its occurrence: the call at the top, then its callers, each
   * counted with the stack's value.
   */
  private fun backTraceTree(call: Call, backStacks: List<BackStack<Call>>): TreeNode<CallWithValue<Call>> {
    val root = MutableNode<Call>(null, 0, SmartList(), null)
    for ((node, value) in backStacks) {
      var current = root.child(call, value)
      var caller = node.parent
      // Stops at the first node without data, such as the root.
      while (caller?.data != null) {
        current = current.child(caller.data!!.call, value)
        caller = caller.parent
      }
    }
    @Suppress("UNCHECKED_CAST")
    return root as TreeNode<CallWithValue<Call>>
  }

  companion object {
    /**
     * A tree of the given stacks, each listed from the root call down and counted with its value.
     */
    fun <Call> fromStacks(stacks: Iterable<Pair<List<Call>, Long>>): BaseRichCallTreeModel<Call> {
      // Stacks with the same leading calls share nodes, and each node adds every stack through it:
      // [a, b] 3 and [a, c] 2 give a 5, b 3, c 2.
      val root = MutableNode<Call>(null, 0, SmartList(), null)
      for ((calls, value) in stacks) {
        calls.fold(root) { node, call -> node.child(call, value) }
      }
      return BaseRichCallTreeModel(root)
    }

    /**
     * A copy of the tree under [root] made of mutable nodes.
     */
    @Suppress("UNCHECKED_CAST")
    fun <Call> toMutableNode(root: CallTreeNode<Call>): MutableNode<Call> =
      BaseRichCallTreeModelToMutableNodeTransformerClosure().transformTree(root)!! as MutableNode<Call>

    /**
     * Pre-order: the node first, then each child's subtree.
     */
    private fun <Call> allNodes(node: CallTreeNode<Call>): Sequence<CallTreeNode<Call>> =
      sequenceOf(node) + node.children.asSequence().flatMap { allNodes(it) }

    /**
     * A node with data holds its own value; one without sums its children.
     */
    private fun valueOf(node: TreeNode<out CallWithValue<*>>): Long = node.data?.value ?: node.children.sumOf { valueOf(it) }

    /**
     * The samples that stop at the node itself: a node of 10 with children of 6 and 3 has 1.
     */
    private fun ownValue(node: TreeNode<out CallWithValue<*>>): Long = valueOf(node) - node.children.sumOf { valueOf(it) }

    /**
     * One entry per node with samples of its own: the calls from the root to it, and that count.
     */
    private fun <Call> stacks(node: CallTreeNode<Call>,
                              prefix: List<CallWithValue<out Call>> = emptyList(),
                              result: MutableList<Pair<List<CallWithValue<out Call>>, Long>> = mutableListOf()): List<Pair<List<CallWithValue<out Call>>, Long>> {
      // Nodes without data add nothing to the path.
      val path = node.data?.let { prefix + it } ?: prefix
      val own = ownValue(node)
      // Only nodes with samples of their own end a stack; a root without data adds none, as its
      // path is empty.
      if (own != 0L && path.isNotEmpty()) result += path to own
      node.children.forEach { stacks(it, path, result) }
      return result
    }
  }
}
