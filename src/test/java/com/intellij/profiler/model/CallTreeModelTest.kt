/*
 * Checks RichCallTreeModel built from call stacks written as "a;b;c" with a value each. The tests
 * cover merging stacks into one tree, back traces, tree operations, excluding subtrees, copying
 * into mutable nodes and folding recursion. `show` renders any tree as nested "call=value" text,
 * `stacks` parses stack strings for BaseRichCallTreeModel.fromStacks, and `node` walks down from
 * the root by call names. Two fixtures are used: `model`, which has no recursion, and `recursive`,
 * where f calls itself through g.
 */
package com.intellij.profiler.model

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CallTreeModelTest {

  /** The calls and values of a tree, parent before children, e.g. "main=10(a=5(b=3) c=5(b=5))". */
  private fun show(node: TreeNode<out CallWithValue<*>>): String {
    // Children are rendered first, so a node without data, such as the root, shows only its
    // children joined by spaces.
    val children = node.children.joinToString(" ") { show(it) }
    val data = node.data ?: return children
    // Parentheses appear only when there are children: a leaf b with value 3 gives "b=3".
    return "${data.call}=${data.value}" + if (children.isEmpty()) "" else "($children)"
  }

  /**
   * Each string is split on ";", so "main;a;b" to 3 becomes listOf("main", "a", "b") to 3.
   */
  private fun stacks(vararg stacks: Pair<String, Long>) =
    BaseRichCallTreeModel.fromStacks(stacks.map { (calls, value) -> calls.split(";") to value })

  /**
   * Stacks sharing a prefix add their values: main = 3 + 2 + 5 = 10, a = 3 + 2 = 5 and c = 5.
   */
  private val model = stacks("main;a;b" to 3, "main;a" to 2, "main;c;b" to 5)
  /**
   * main and the outer f both total 4 + 6 = 10. g and the inner f carry only the 4.
   */
  private val recursive = stacks("main;f;g;f" to 4, "main;f" to 6)

  private fun node(model: RichCallTreeModel<String>, vararg path: String): CallTreeNode<String> =
    path.fold(model.callTree) { node, call -> node.children.single { it.data?.call == call } }

  @Test
  fun `stacks build one tree with shared prefixes merged`() {
    assertEquals("main=10(a=5(b=3) c=5(b=5))", show(model.callTree))
    // Depth counts from the data-less root at 0.
    assertEquals(listOf(0, 1, 2), listOf(model.callTree, node(model, "main"), node(model, "main", "a")).map { it.depth })
    assertSame(node(model, "main"), node(model, "main", "a").parent)
  }

  @Test
  fun `back traces merge the callers of every occurrence`() {
    // b occurs under a with 3 and under c with 5, so its merged back trace is b=8, with each
    // caller leading back to main.
    val backTraces = model.mergedBackTraceTree(node(model, "main", "c", "b"))
    assertEquals("b=8(a=3(main=3) c=5(main=5))", show((backTraces as BackTracesCallTree.NotRecursive).root))

    // For a recursive call there are two views. The roots view keeps only the outer f, 10 with
    // caller main. The leafs view follows the inner f's 4 through g and the outer f to main, and
    // gives the remaining 6 directly to main.
    val recursiveTraces = recursive.mergedBackTraceTree(node(recursive, "main", "f")) as BackTracesCallTree.Recursive
    assertEquals("f=10(main=10)", show(recursiveTraces.fromRoots))
    assertEquals("f=10(g=4(f=4(main=4)) main=6)", show(recursiveTraces.fromLeafs))
  }

  @Test
  fun `tree operations`() {
    assertEquals("a=5(b=3)", show(node(model, "main", "a").subTree()))
    // Excluding a removes the node but keeps its child: b=3 moves up under main, and main stays at
    // 10.
    assertEquals("main=10(b=3 c=5(b=5))", show(model.callTree.excludeCall("a")))
    // b totals 3 + 5 = 8 and is a leaf in every stack, so it has no children.
    assertEquals("b=8", show(model.callTree.focusOnCall("b")))
    // b never appears below another b, so the merged tree is the non-recursive kind.
    assertEquals(MergedCallTree.NotRecursive::class, model.mergedCallTree("b")::class)
    assertEquals("f=10(g=4(f=4))", show((recursive.mergedCallTree("f") as MergedCallTree.Recursive).unfolded))
    // Both callees total 5. a keeps 2 of its 5 for itself, while c passes all 5 on to b, which
    // matches the third values 2 and 0.
    assertEquals(listOf(CalleesListItem("a", 5, 2), CalleesListItem("c", 5, 0)), model.callees("main").list)
  }

  @Test
  fun `excluding a subtree takes its value from the nodes above`() {
    // Removing a takes its 5 from main, so 10 - 5 = 5.
    val excluded = model.excludeSubTree(node(model, "main", "a"))
    assertEquals("main=5(c=5(b=5))", show(excluded.callTree))
    // A second exclusion works on a copy, with the node found by its calls.
    val twice = excluded.excludeSubTree(node(excluded, "main", "c", "b"))
    // Removing b takes 5 from both c and main, leaving each at 0.
    assertEquals("main=0(c=0)", show(twice.callTree))
    assertTrue(twice.callTree is ProxyCallTreeNodeImpl)
    // The path "other" doesn't exist in `model`, so the same instance comes back unchanged.
    assertSame(model, model.excludeSubTree(node(stacks("other" to 1), "other")))
  }

  @Test
  fun `transforming copies the tree into mutable nodes`() {
    // Excluding c leaves main=5(a=5(b=3)), and the copy rebuilds parent links in the new nodes.
    val copy = BaseRichCallTreeModel.toMutableNode(model.excludeSubTree(node(model, "main", "c")).callTree)
    assertEquals("main=5(a=5(b=3))", show(copy))
    assertSame(copy.children.single(), copy.children.single().children.single().parent)

    // A node may become a chain of nodes, and a node that fails the precondition is left out.
    val splitter = object : TreeTransformer<CallWithValue<*>, CallTreeNode<String>, CallWithValue<*>, BaseRichCallTreeModel.MutableNode<String>> {
      // c fails the precondition, so c and everything below it is dropped.
      override fun preConditionChecker(node: CallTreeNode<String>) = node.data?.call != "c"
      override fun children(node: CallTreeNode<String>) = node.children
      // "main".split("") gives "", "m", "a", "i", "n", "". Dropping the first and last leaves one
      // node per letter, each carrying main's value. The root has no call, so it becomes ["", ""],
      // which is empty after the drops and is replaced by one node without data.
      override fun transform(node: CallTreeNode<String>) = Transformation.ListOf(
        (node.data?.call?.split("") ?: listOf("", "")).drop(1).dropLast(1).map { call ->
          BaseRichCallTreeModel.MutableNode<String>(CallWithValueImpl(call, node.data?.value ?: 0), 0, mutableListOf(), null)
        }.ifEmpty { listOf(BaseRichCallTreeModel.MutableNode(null, 0, mutableListOf(), null)) })
      override fun postProcess(alreadyMappedParent: BaseRichCallTreeModel.MutableNode<String>, node: BaseRichCallTreeModel.MutableNode<String>) {
        // Appending each mapped node to its parent chains one node's letters: m, a, i, n.
        alreadyMappedParent.children += node
      }
    }
    // The data-less root shows only its child. main becomes the chain m, a, i, n at 10, then a at
    // 5 and b at 3 follow, and c is gone.
    assertEquals("m=10(a=10(i=10(n=10(a=5(b=3)))))", show(splitter.transformTree(model.callTree)!!))
    // A tree whose top node fails the precondition transforms to null.
    assertNull(splitter.transformTree(node(model, "main", "c")))
  }

  @Test
  fun `folding cuts recursion out of the stacks`() {
    // The one recursive f inside f is folded into the outer f, which drops g and gives
    // main=10(f=10).
    val folded = recursive.foldRecursion()
    assertEquals(1, folded.recursionCount)
    assertEquals("main=10(f=10)", show(folded.model.callTree))
    // A model without recursion comes back as the same instance.
    assertSame(model, model.foldRecursion().model)
  }
}
