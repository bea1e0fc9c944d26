/*
 * Builds the sort menu toggles for the thread list: one per comparator the synchronizer's selector
 * offers, plus one that wraps the first comparator in KeepingSimilarThreadsClose. Each toggle
 * reads its checked state from isCurrentComparator and forwards clicks to updateModel.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.project.DumbAwareToggleAction
import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator
import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator.KeepingSimilarThreadsClose

internal class ThreadListSynchronizerSortActionsClosure(
  private val synchronizer: ThreadListSynchronizer
) : () -> ThreadListSortActions {
  override fun invoke(): ThreadListSortActions {
    // Without a selector or its comparator list there is nothing to sort by, so an empty action
    // set is returned.
    val selector = synchronizer.selector ?: return ThreadListSortActions(emptyList())
    val allComparators = selector.allComparators ?: return ThreadListSortActions(emptyList())

    fun createSortAction(comparator: ThreadListComparator): ToggleAction =
      object : DumbAwareToggleAction(comparator.name) {
        override fun isSelected(e: AnActionEvent): Boolean = synchronizer.isCurrentComparator(comparator)

        override fun setSelected(e: AnActionEvent, state: Boolean) = synchronizer.updateModel(comparator, state)

        override fun update(e: AnActionEvent) {
          super.update(e)
          // The grouping toggle only refines another ordering, so it is enabled only while the
          // selector marks at least one of the comparators as selected.
          if (comparator is KeepingSimilarThreadsClose) {
            e.presentation.isEnabled = allComparators.any { synchronizer.selector!!.isSelected(it) }
          }
        }
      }

    val list = allComparators.map(::createSortAction)
    val toggle = createSortAction(KeepingSimilarThreadsClose(synchronizer.threads, allComparators.first()))
    return ThreadListSortActions(list, toggle)
  }
}
