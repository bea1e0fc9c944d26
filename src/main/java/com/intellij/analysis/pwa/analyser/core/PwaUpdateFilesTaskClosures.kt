package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.statistics.PwaCounterCollector
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.application.ReadAction
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import org.jetbrains.concurrency.CancellablePromise
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import java.util.function.IntConsumer

/** The data of the update's finish event: how it ended. */
class PwaUpdateFilesTaskFinishEventDataClosure(private val status: AtomicReference<PwaTaskResultStatus?>) : () -> List<EventPair<*>> {
  /**
   * With no status set yet, the event carries no status field.
   */
  override fun invoke(): List<EventPair<*>> = listOfNotNull(status.get()?.let { PwaCounterCollector.STATUS with it })
}

/** Starts the analysis of each file in a read action on the analysis executor. */
class PwaUpdateFilesTaskAnalyseFilesClosure(
  private val task: PwaUpdateFilesTask,
  private val context: PwaContext,
  private val statePromises: MutableList<CancellablePromise<PwaFileStateWithId?>>
) : IntConsumer {
  override fun accept(fileId: Int) {
    // A non-blocking read action is restarted when a write action interrupts it; each promise is
    // kept so the caller can wait on it or cancel it.
    statePromises.add(ReadAction.nonBlocking(Callable<PwaFileStateWithId?> { task.doAnalysis(fileId, context) }).submit(context.analysisExecutor))
  }
}

/** Collects the names a file now declares. */
class PwaUpdateFilesTaskSuggestDependenciesToAnalyzeNewNamesClosure(private val hashes: IntOpenHashSet) : IntConsumer {
  override fun accept(nameHash: Int) {
    // Old and new names can share one set, so a name in both counts once.
    hashes.add(nameHash)
  }
}

/** Collects the names a file declared before. */
class PwaUpdateFilesTaskSuggestDependenciesToAnalyzeOldNamesClosure(private val hashes: IntOpenHashSet) : IntConsumer {
  override fun accept(nameHash: Int) {
    hashes.add(nameHash)
  }
}
