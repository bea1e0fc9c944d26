package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import it.unimi.dsi.fastutil.ints.IntAVLTreeSet
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Collects the results of an update until [flush] hands them to the daemon. The result of a file that changed while
 * it was analysed is dropped, so the file stays pending and is analysed again.
 */
class PwaResultCache(private val daemon: PwaAnalyserDaemon, private val lock: ReentrantLock) {
  /**
   * Ids of files that changed while they were analysed; cleared on each flush.
   */
  private val cancelled = IntOpenHashSet()
  private val analysedOnly = ArrayList<PwaFileStateWithId>()
  private val analysedInvalidating = ArrayList<PwaFileStateWithId>()
  private val dependencies = IntAVLTreeSet()

  fun cancelFilesAnalysis(files: FileIdSet) = lock.withLock {
    files.forEach { cancelled.add(it) }
  }

  /** Keeps the results of files not cancelled meanwhile; returns how many were kept. */
  fun submitResult(analysedOnlyFiles: List<PwaFileStateWithId>, directlyChangedFiles: List<PwaFileStateWithId>,
                   dependenciesToAnalyse: HashesList): Int = lock.withLock {
    // A dropped result leaves its file pending, so the file is analysed again.
    val keptOnly = analysedOnlyFiles.filter { !cancelled.contains(it.fileId) }
    val keptChanged = directlyChangedFiles.filter { !cancelled.contains(it.fileId) }
    analysedOnly.addAll(keptOnly)
    analysedInvalidating.addAll(keptChanged)
    // Dependency hashes are added even when every file was dropped; the tree set keeps them sorted
    // and distinct.
    dependencies.addAll(dependenciesToAnalyse.storage)
    keptOnly.size + keptChanged.size
  }

  fun flush() = lock.withLock {
    // Nothing is submitted to the daemon when nothing was kept.
    if (analysedOnly.isNotEmpty() || analysedInvalidating.isNotEmpty() || dependencies.isNotEmpty()) {
      // Copies are handed on, since the lists are cleared right after.
      daemon.submitResult(PwaAnalysisBatchResult(analysedOnly.toList(), analysedInvalidating.toList(), HashesList(IntArrayList(dependencies))))
    }
    analysedOnly.clear()
    analysedInvalidating.clear()
    dependencies.clear()
    // A cancellation applies only until the next flush.
    cancelled.clear()
  }
}
