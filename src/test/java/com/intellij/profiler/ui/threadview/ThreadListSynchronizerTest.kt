/*
 * Tests `ThreadListSynchronizer`: the order of its initial model, the sort actions that reorder
 * registered `ThreadList`s, and the storing of those choices in `CommonProfilerUISettings`. The
 * settings are application state that the actions write, so `resetSettings` restores defaults
 * after each test to stop choices leaking between tests. Sorting by metric is offered only when
 * all the threads share one primary metric.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.model.AllThreadsMerged
import com.intellij.profiler.model.CallTreeValueBasedMetric
import com.intellij.profiler.model.JVMThread
import com.intellij.profiler.model.NativeThread
import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.model.ThreadMetrics
import com.intellij.profiler.ui.ThreadList
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.ListModel

class ThreadListSynchronizerTest {
  private val samples = object : CallTreeValueBasedMetric() {
    override val name = "Samples"
    override val persistentName = "test.samples"
  }

  /**
   * Builds a JVM thread whose only metric is a sample share with the given value.
   */
  private fun thread(name: String, share: Double) = JVMThread(name, ThreadMetrics(samples.buildValue(share)))

  /**
   * Reads the names in display order out of any Swing list model.
   */
  private fun ListModel<ThreadInfo>.names() = (0 until size).map { getElementAt(it).name }

  private val event = AnActionEvent(Presentation())

  @AfterEach
  fun resetSettings() {
    // Loading a fresh `State` wipes the sort choices that the actions below persist.
    CommonProfilerUISettings.getInstance().loadState(CommonProfilerUISettings.State())
  }

  @Test
  fun `threads sort by their metric and the sort actions reorder registered lists`() {
    val threads = listOf(thread("worker-2", 0.1), NativeThread("gc", "5"), thread("main", 0.05), thread("worker-10", 0.3),
                         AllThreadsMerged)
    val synchronizer = ThreadListSynchronizer(threads)
    // The merged entry leads, then metric order largest first (0.3, 0.1, 0.05). The native thread,
    // which carries no sample metric, ends last.
    assertEquals(listOf("All threads merged", "worker-10", "worker-2", "main", "gc"), synchronizer.initialModel.names())

    val list = ThreadList()
    synchronizer.register(list)
    val actions = synchronizer.sortActions
    // One sort action by name and one by the shared sample metric.
    assertEquals(2, actions.sortActions.size)
    val byName = actions.sortActions.first()
    byName.actionPerformed(event)
    assertTrue(byName.isSelected(event))
    // Names compare as plain strings, so "worker-10" sorts before "worker-2". The native "gc"
    // still ends last, although it would come first alphabetically.
    assertEquals(listOf("All threads merged", "main", "worker-10", "worker-2", "gc"), list.model.names())
    assertTrue(CommonProfilerUISettings.getInstance().state.threadListOptions.sortByName)

    // The order stays the same because the two worker threads already sit next to each other; only
    // the setting changes.
    actions.keepSimilarThreadsCloseAction!!.actionPerformed(event)
    assertEquals(listOf("All threads merged", "main", "worker-10", "worker-2", "gc"), list.model.names())
    assertTrue(CommonProfilerUISettings.getInstance().state.threadListOptions.keepSimilarThreadsClose)
  }

  @Test
  fun `similar threads are kept together under their best one`() {
    val threads = listOf(thread("pool-1", 0.5), thread("main", 0.3), thread("pool-2", 0.1))
    val synchronizer = ThreadListSynchronizer(threads)
    val list = ThreadList()
    synchronizer.register(list)
    synchronizer.sortActions.keepSimilarThreadsCloseAction!!.actionPerformed(event)
    // pool-2 (0.1) is pulled up next to pool-1 (0.5), its group's best thread, and ahead of main
    // (0.3).
    assertEquals(listOf("pool-1", "pool-2", "main"), list.model.names())
  }

  @Test
  fun `the grouping toggle is off while no sort is chosen`() {
    val synchronizer = ThreadListSynchronizer(listOf(thread("a", 0.5), thread("b", 0.1)))
    val actions = synchronizer.sortActions
    actions.sortActions[1].actionPerformed(event) // deselects the metric sort
    val presentation = Presentation()
    // Updating with a fresh presentation shows the toggle disabled while no sort is selected.
    actions.keepSimilarThreadsCloseAction!!.update(AnActionEvent(presentation))
    assertFalse(presentation.isEnabled)
    // The stored choice is keyed by the metric's `persistentName`, not by its display name.
    assertEquals(false, CommonProfilerUISettings.getInstance().state.threadListOptions.sortMetrics["test.samples"])
  }

  @Test
  fun `threads without one common metric offer no sorting`() {
    val other = object : CallTreeValueBasedMetric() {
      override val name = "Other"
      override val persistentName = "test.other"
    }
    // The two threads carry different metrics, so there is no sort action and the input order is
    // kept.
    val synchronizer = ThreadListSynchronizer(listOf(thread("a", 0.5), JVMThread("b", ThreadMetrics(other.buildValue(0.2)))))
    assertTrue(synchronizer.sortActions.sortActions.isEmpty())
    assertEquals(listOf("a", "b"), synchronizer.initialModel.names())
  }
}
