/*
 * Tests how per-thread metrics are recomputed after the call trees are transformed, how threads
 * are built from ids and names, and how the stack element reader interns frames. In the first
 * test, `recalculateAfterCallTreeTransformation` receives a map from thread to tree, and the
 * thread's primary metric is expected to become its share of the total value across every tree in
 * that map. A thread missing from the map is expected to come back as the same instance.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ThreadMetricsTest {
  private val samples = object : CallTreeValueBasedMetric() {
    override val name = "Samples"
    override val persistentName = "samples"
  }

  /**
   * Each key splits on ';' into a frame path from root to leaf, so "run;a" to 5 is a stack run → a
   * carrying value 5.
   */
  private fun tree(vararg stacks: Pair<String, Long>) =
    BaseRichCallTreeModel.fromStacks(stacks.map { (calls, value) -> calls.split(";") to value })

  @Test
  fun `call tree metrics follow the transformed trees`() {
    // The thread id is passed in as a secondary metric, and the test expects it to come back as
    // the native id and as the text "TID 7".
    val main = JVMThread("main", ThreadMetrics(samples.buildValue(0.0), listOf(ThreadIdMetric.buildValue("7"))))
    val worker = JVMThread("worker", ThreadMetrics(samples.buildValue(0.0)))
    val mainTree = tree("run;a" to 5, "run;b" to 5)
    // Removes the subtree of "a", the first child of the single root "run", which leaves main with
    // 5 of its 10. Worker still has 10, so main's share is 5 / (5 + 10) = 33.3%.
    val filtered = mainTree.excludeSubTree(mainTree.callTree.children.single().children.first())
    val trees = mapOf<ThreadInfo, RichCallTreeModel<String>>(main to filtered, worker to tree("loop" to 10))

    val recalculated = main.recalculateAfterCallTreeTransformation(trees)
    assertEquals("33.3%", recalculated.metrics.primaryMetric.representation)
    assertEquals("7", recalculated.nativeId)
    assertEquals("TID 7", recalculated.metrics.secondaryMetricsAsString())
    val other = worker.recalculateAfterCallTreeTransformation(trees)
    // The larger share sorts first.
    assertTrue(other.metrics < recalculated.metrics)
    // Worker is missing from this map, so no recalculation happens and the same object is
    // returned.
    assertSame(worker, worker.recalculateAfterCallTreeTransformation(mapOf<ThreadInfo, RichCallTreeModel<String>>(main to filtered)))
  }

  @Test
  fun `threads made from ids and names`() {
    val byId = JVMThread.fromId("42")
    assertEquals("TID 42", byId.name)
    assertEquals("42", byId.nativeId)
    assertEquals("", JVMThread.fromNameAndId("main", null).nativeId)
    // A blank name is rejected when the thread is constructed.
    assertThrows(IllegalArgumentException::class.java) { JVMThread(" ", ThreadMetrics()) }
    assertTrue(listOf<ThreadInfo>(NoThreadInfoInProfilerData).noThreadInfoInThreadList())
  }

  @Test
  fun `stack elements are interned until the cache is cleared`() {
    val reader = BaseCachingStackElementReader()
    val first: BaseCallStackElement = reader.intern(CantBeParsedCall("frame"))
    // Equal elements map to one cached instance until `clear` empties the cache; after that a new
    // instance is stored.
    assertSame(first, reader.intern(CantBeParsedCall("frame")))
    reader.clear()
    assertNotSame(first, reader.intern(CantBeParsedCall("frame")))
  }
}
