/*
 * Keeps every registered thread list sorted the same way and lets the user toggle how it is
 * sorted. A comparator selector is built only when all threads share a single primary metric.
 * Without one, lists use the default order and the toggles do nothing. The selector holds three
 * flags: sort by name, sort by primary metric, and keep similar threads close. The flags are
 * seeded from the shared UI settings and written back on every change. Each toggle goes through
 * updateModel, which updates the selector and gives every registered list a freshly sorted model
 * built from the selector's current comparator.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.CommonProfilerUISettings
import com.intellij.profiler.ThreadListOptions
import com.intellij.profiler.model.NoMetric
import com.intellij.profiler.model.PersistentMetric
import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.model.ThreadMetric
import com.intellij.profiler.model.ThreadMetrics
import com.intellij.profiler.profilerMessage
import com.intellij.profiler.ui.ThreadList
import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator.ByPrimaryMetric
import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator.Default
import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator.KeepingSimilarThreadsClose
import com.intellij.ui.SortedListModel
import java.util.Comparator

class ThreadListSynchronizer(
  internal val threads: Collection<ThreadInfo>
) {
  /**
   * Lists added through register; each one receives a new model on every updateModel call.
   */
  private val threadLists = mutableListOf<ThreadList>()

  /**
   * Null when the threads carry no primary metric or more than one distinct one, which turns off
   * the sorting toggles.
   */
  internal val selector = ThreadListComparator.buildSelector(threads)

  val sortActions: ThreadListSortActions by lazy(ThreadListSynchronizerSortActionsClosure(this))

  /**
   * Uses Default when there is no selector, so the list still has a stable order.
   */
  val initialModel = SortedListModel(
    threads,
    selector?.currentComparator?.comparator ?: ThreadListComparator.Default.comparator
  )

  fun register(threadList: ThreadList) {
    threadLists.add(threadList)
  }

  internal fun isCurrentComparator(comparator: ThreadListComparator) = selector?.isSelected(comparator) == true

  /**
   * Does nothing without a selector. Each registered list gets a new SortedListModel rather than a
   * re-sort of its old one, and is then repainted.
   */
  internal fun updateModel(newComparator: ThreadListComparator, state: Boolean) {
    selector ?: return
    if (state) {
      selector.select(newComparator)
    }
    else {
      selector.deselect(newComparator)
    }
    threadLists.forEach {
      it.setModel(SortedListModel(threads, selector.currentComparator.comparator))
      it.repaint()
    }
  }

  /**
   * Equality and hash depend only on the concrete class and the display name. Two ByPrimaryMetric
   * instances whose metric names give the same message therefore compare equal.
   */
  internal sealed class ThreadListComparator(val name: String) {

    protected val baseComparator: Comparator<ThreadInfo> =
      Comparator.comparingInt(ThreadListSynchronizerThreadListComparatorBaseComparatorClosure)

    abstract val comparator: Comparator<ThreadInfo>

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as ThreadListComparator

      if (name != other.name) return false

      return true
    }

    override fun hashCode(): Int {
      return name.hashCode()
    }

    object Default : ThreadListComparator(profilerMessage("ui.threadlist.sort.by.name.action.message")) {
      /**
       * Sorts by the base key first. Threads with non-empty names come before unnamed ones,
       * because false sorts before true. Then it sorts by name, with the native id as the last
       * tie-break.
       */
      override val comparator: Comparator<ThreadInfo> =
        baseComparator
          .thenComparing(Comparator.comparing<ThreadInfo, Boolean> { it.name.isEmpty() })
          .thenComparing(Comparator.comparing<ThreadInfo, String> { it.name })
          .thenComparing(Comparator.comparing<ThreadInfo, String> { it.nativeId })
    }

    class ByPrimaryMetric(val primaryMetric: ThreadMetric<*>) : ThreadListComparator(
      profilerMessage("ui.threadlist.sort.action.message", primaryMetric.name)
    ) {
      /**
       * Ties on the base key are broken by the natural ordering of each thread's metrics object.
       */
      override val comparator: Comparator<ThreadInfo> =
        baseComparator
          .thenComparing(Comparator.comparing<ThreadInfo, ThreadMetrics> { it.metrics })
    }

    class KeepingSimilarThreadsClose(
      internal val threads: Collection<ThreadInfo>,
      innerComparator: ThreadListComparator
    ) : ThreadListComparator(
      profilerMessage("ui.threadlist.keep.similar.threads.close.action.message")
    ) {
      /**
       * Read once at construction from the inner comparator.
       */
      internal val wrappedComparator = innerComparator.comparator

      override val comparator: Comparator<ThreadInfo> by lazy(
        ThreadListSynchronizerThreadListComparatorKeepingSimilarThreadsCloseComparatorClosure(this)
      )

      internal val threadsOrder: Map<ThreadInfo, Int> by lazy(
        ThreadListSynchronizerThreadListComparatorKeepingSimilarThreadsCloseThreadsOrderClosure(this)
      )

      /**
       * Keeps only letters; for example "pool-1-thread-3" becomes "poolthread", so numbered
       * threads of one family map to the same string.
       */
      internal fun onlyLetters(threadName: String) = threadName.filter { it.isLetter() }
    }

    companion object {
      fun buildSelector(threads: Collection<ThreadInfo>): ThreadListComparatorSelector? {
        val commonPrimaryMetric = getCommonPrimaryMetric(threads)

        if (commonPrimaryMetric != null) {
          val byPrimaryMetric = ByPrimaryMetric(commonPrimaryMetric)
          return ThreadListComparatorSelector(threads, Default, byPrimaryMetric)
        }
        return null
      }

      /**
       * Yields a metric only when exactly one distinct non-NoMetric primary metric appears. An
       * empty collection, threads that all have NoMetric, or two different metrics all yield null.
       */
      private fun getCommonPrimaryMetric(threads: Collection<ThreadInfo>): ThreadMetric<*>? =
        threads
          .map { it.metrics.primaryMetric.metric }
          .filter { it != NoMetric }
          .distinct()
          .singleOrNull()
    }
  }

  internal class ThreadListComparatorSelector(
    private val threads: Collection<ThreadInfo>,
    private val defaultComparator: Default,
    private val byPrimaryMetricComparator: ByPrimaryMetric
  ) {
    private val persistentPrimaryMetricOrNull = byPrimaryMetricComparator.primaryMetric as? PersistentMetric

    private val threadListOptions: ThreadListOptions = CommonProfilerUISettings.getInstance().state.threadListOptions

    private var defaultSelected = threadListOptions.sortByName

    /**
     * Read from the persisted per-metric map keyed by persistentName, and an entry is inserted
     * when none exists. A null result, or a metric that is not persistent, counts as selected.
     */
    private var primaryMetricSelected: Boolean = persistentPrimaryMetricOrNull?.let { persistentPrimary ->
      threadListOptions.sortMetrics.computeIfAbsent(
        persistentPrimary.persistentName,
        ThreadListSynchronizerThreadListComparatorSelectorPrimaryMetricSelectedClosure(persistentPrimary)
      ) ?: true
    } ?: true

    val allComparators = listOf(defaultComparator, byPrimaryMetricComparator)

    private var keepingSimilarThreadsCloseSelected: Boolean = threadListOptions.keepSimilarThreadsClose

    /**
     * Default wins over the primary metric when both flags are set. While keep-similar is on, each
     * read builds a new KeepingSimilarThreadsClose wrapper around the chosen comparator.
     */
    val currentComparator: ThreadListComparator
      get() {
        // With neither sorting option selected, the previously used comparator is kept
        val defaultOrWithPimaryMetric = when {
          defaultSelected -> defaultComparator
          primaryMetricSelected -> byPrimaryMetricComparator
          else -> null
        } ?: return lastComparator

        val result =
          if (keepingSimilarThreadsCloseSelected) KeepingSimilarThreadsClose(threads, defaultOrWithPimaryMetric)
          else defaultOrWithPimaryMetric

        lastComparator = result

        return result
      }

    /**
     * Declared after all the flags so that the getter reads values that are already initialized.
     */
    private var lastComparator: ThreadListComparator = currentComparator

    fun isSelected(comparator: ThreadListComparator) =
      when (comparator) {
        is Default -> defaultSelected
        is ByPrimaryMetric -> primaryMetricSelected
        is KeepingSimilarThreadsClose -> keepingSimilarThreadsCloseSelected
      }

    /**
     * Name sorting and primary-metric sorting exclude each other, while keep-similar is an
     * independent toggle. Every change is persisted immediately.
     */
    fun select(comparator: ThreadListComparator) {
      when (comparator) {
        is Default -> {
          defaultSelected = true
          primaryMetricSelected = false
        }
        is ByPrimaryMetric -> {
          defaultSelected = false
          primaryMetricSelected = true
        }
        is KeepingSimilarThreadsClose -> {
          keepingSimilarThreadsCloseSelected = true
        }
      }
      updatePersistentState()
    }

    /**
     * Clears only the given flag, so both main flags can end up off. In that case
     * currentComparator returns the last comparator it produced.
     */
    fun deselect(comparator: ThreadListComparator) {
      when (comparator) {
        is Default -> {
          defaultSelected = false
        }
        is ByPrimaryMetric -> {
          primaryMetricSelected = false
        }
        is KeepingSimilarThreadsClose -> {
          keepingSimilarThreadsCloseSelected = false
        }
      }
      updatePersistentState()
    }

    /**
     * The metric flag is stored only for persistent metrics, under their persistentName; the flags
     * for other metrics are not saved.
     */
    private fun updatePersistentState() {
      threadListOptions.sortByName = defaultSelected
      persistentPrimaryMetricOrNull?.let { persistentMetric ->
        threadListOptions.sortMetrics.put(
          persistentMetric.persistentName,
          primaryMetricSelected
        )
      }
      threadListOptions.keepSimilarThreadsClose = keepingSimilarThreadsCloseSelected
    }
  }
}
