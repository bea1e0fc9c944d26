/*
 * Runs one project-wide analysis update: it takes batches of file ids from the daemon until none
 * remain, analyses each file, and submits the results to the result cache. Each batch holds files
 * that are only re-analysed and files whose changes can invalidate dependants. For the second
 * group, the declared-symbol hashes before and after are diffed to pick the name hashes whose
 * users must be analysed again. Batches are prepared while holding the context lock. On any
 * failure or cancellation the feature is switched off for the project, and the daemon is always
 * told to create a new update.
 */
package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.PwaInternalSettings
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.analysis.pwa.analyser.PwaNotificationManager
import com.intellij.analysis.pwa.settings.PwaSettings
import com.intellij.analysis.pwa.statistics.PwaCounterCollector
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.analysis.pwa.support.shouldAnalyseWithFastCheck
import com.intellij.analysis.pwa.utils.PwaBundle
import com.intellij.analysis.pwa.utils.PwaIntListUtils
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.util.concurrency.annotations.RequiresReadLock

import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntComparators
import it.unimi.dsi.fastutil.ints.IntOpenHashSet

import java.util.concurrent.atomic.AtomicReference

import kotlin.concurrent.withLock

import org.jetbrains.concurrency.CancellablePromise

/**
 * Runs as a PwaTask with a progress bar. Per-file results go to notification listeners as they are
 * produced and to the result cache once per batch.
 */
class PwaUpdateFilesTask(internal val project: Project,
                         private val resultCache: PwaResultCache,
                         private val notificationManager: PwaNotificationManager) : PwaTask {

  companion object {
    private val logger: Logger = Logger.getInstance(PwaUpdateFilesTask::class.java)

    /**
     * Goes through the providers in order. Each provider whose fast check accepts the file adds
     * its extracted state, merged into the result so far. Returns null when no provider applies.
     */
    @RequiresReadLock
    fun analyseFile(file: VirtualFile, psiFile: PsiFile, supportProviders: List<PwaProviderInfo>): PwaFileState? {
      var state: PwaFileState? = null
      for (supportProvider in supportProviders) {
        try {
          val shouldAnalyse = shouldAnalyseWithFastCheck(supportProvider.filter, file, psiFile)
          if (shouldAnalyse) {
            val providerState = supportProvider.extractor.extract(file, psiFile)
            // mutable reduce
            if (state == null) {
              state = providerState
            }
            else {
              // With three matching providers the result is first.merge(second).merge(third).
              state = state.merge(providerState)
            }
          }
        }
        catch (e: Exception) {
          // Cancellation and other control-flow exceptions must reach the caller. Any other
          // provider failure is only logged, and the remaining providers still run.
          if (e is ControlFlowException) {
            throw e
          }
          else {
            logger.warn("Exception thrown while project wide analysis update", e)
          }
        }
      }
      return state
    }
  }

  override fun execute(context: PwaContext, indicator: ProgressIndicator) {
    // The indicator must be the one bound to the current thread, so that the checkCanceled calls
    // here and in awaitWithCheckCanceled use it.
    assert(ProgressManager.getInstance().progressIndicator == indicator)
    logger.debug("PWA update started")
    // Starts as Success and is overwritten only by the catch block, which sets the outcome the
    // finally block reports.
    val status = AtomicReference<PwaTaskResultStatus?>(PwaTaskResultStatus.Success)
    val engine = context.daemon
    var analysedSuccessfullyCount = 0
    indicator.isIndeterminate = false
    val activity = PwaCounterCollector.startUpdate(project)
    try {
      var lastTime = 0L
      do {
        indicator.checkCanceled()
        val currentTime = System.currentTimeMillis()
        // Progress is refreshed at most every 500 ms. Because lastTime starts at 0, the first pass
        // always refreshes.
        if (currentTime - lastTime > 500) {
          val filesToAnalyseCount = context.daemon.withPwaLock {
            engine.filesToAnalyseCount
          }
          // The total is estimated as files done plus files still queued. For example, 30 analysed
          // with 70 remaining gives a fraction of 0.3 and the text "30 of 100".
          indicator.fraction = analysedSuccessfullyCount / (filesToAnalyseCount.toDouble() + analysedSuccessfullyCount)
          indicator.text2 = PwaBundle.message("pwa.update.progress.details", analysedSuccessfullyCount, filesToAnalyseCount + analysedSuccessfullyCount)

          lastTime = currentTime
        }
        // A null batch means nothing is left to analyse and ends the loop normally.
        val batch = context.lock.withLock {
          context.daemon.prepareBatch()
        } ?: break
        // An empty batch fails this check. The catch below then records it as an Exception status.
        require(batch.size != 0)
        // Counts only what submitResult reports as not cancelled.
        analysedSuccessfullyCount += analyse(batch, context)
      }
      while (true)
    }
    catch (e: Exception) {
      // ProcessCanceledException is a RuntimeException, so it lands here and is reported as a user
      // interruption, not as an error.
      if (e is ProcessCanceledException) {
        status.set(PwaTaskResultStatus.InterruptedByUser)
      }
      else {
        logger.warn(e)
        status.set(PwaTaskResultStatus.Exception)
      }
    }
    finally {
      // Runs on success, cancellation and failure alike, under the same lock as prepareBatch.
      context.lock.withLock {
        context.daemon.needToCreateUpdate = true
      }
      // Cancellation also disables the feature for the project, not only an exception.
      if (status.get() != PwaTaskResultStatus.Success) {
        PwaSettings.getInstance(project).setEnabled(project, false)
      }
      activity.finished(PwaUpdateFilesTaskFinishEventDataClosure(status))
      logger.info("Update finished")
    }
  }

  /**
   * Analyses the analyse-only files first and then the dependency-invalidating ones. Only the
   * second group is diffed against the batch's previous states. Returns the count from
   * submitResult, and flushes the cache after every batch.
   */
  private fun analyse(batch: PwaAnalysisBatch, context: PwaContext): Int {
    val filesToAnalyseOnly = batch.filesToAnalyseOnly
    val filesToAnalyseInvalidatingDeps = batch.filesToAnalyseInvalidatingDeps
    val analyzedOnlyFiles = analyseFiles(filesToAnalyseOnly, context)
    val directlyChangedFiles = analyseFiles(filesToAnalyseInvalidatingDeps, context)
    val dependenciesToAnalyze = suggestDependenciesToAnalyze(directlyChangedFiles, batch.previousFileStates)
    if (PwaInternalSettings.sanityChecksEnabled()) {
      require(analyzedOnlyFiles.all { batch.filesToAnalyseOnly.storage.contains(it.fileId) })
    }
    if (PwaInternalSettings.sanityChecksEnabled()) {
      require(directlyChangedFiles.all { batch.filesToAnalyseInvalidatingDeps.storage.contains(it.fileId) })
    }
    val nonCancelledCount: Int = resultCache.submitResult(analyzedOnlyFiles, directlyChangedFiles, dependenciesToAnalyze)
    resultCache.flush()
    return nonCancelledCount
  }

  private fun analyseFiles(files: FileIdSet, context: PwaContext): List<PwaFileStateWithId> {
    // Returns early for an empty set, so no promises are created and the resolve caches are not
    // dropped.
    if (files.isEmpty) {
      return listOf()
    }
    val statePromises = ArrayList<CancellablePromise<PwaFileStateWithId?>>(files.size)
    files.forEach(PwaUpdateFilesTaskAnalyseFilesClosure(this, context, statePromises))
    // Waits for each promise in order while still honouring cancellation. Null results are left
    // out, so the list can be shorter than the input set.
    val results = statePromises.mapNotNull { ProgressIndicatorUtils.awaitWithCheckCanceled(it) }
    // Runs after all analyses of the set have finished.
    PsiManager.getInstance(project).dropResolveCaches()
    return results
  }

  @RequiresReadLock
  internal fun doAnalysis(fileId: Int, context: PwaContext): PwaFileStateWithId {
    val file = VirtualFileManager.getInstance().findFileById(fileId)
    val realFileId = (file as? VirtualFileWithId)?.id
    // Throws if the file found reports an id different from the one requested. This check sits
    // outside the try, so it is not turned into a deleted result.
    if (realFileId != null && realFileId != fileId) {
      throw IllegalStateException("File is unexpected: $file, searched file id: $fileId, file reports id: $realFileId")
    }
    return if (file == null) PwaDeletedFileAnalysisResult(fileId) else {
      try {
        (analyseFile(file, context) as PwaFileStateWithId)
      }
      catch (e: Exception) {
        if (e is ControlFlowException) {
          throw e
        }
        logger.warn("Exception while analysing file", e)
        PwaDeletedFileAnalysisResult(fileId)
      }
    }
  }

  @RequiresReadLock
  private fun analyseFile(file: VirtualFile, context: PwaContext): PwaFileAnalysisResult {
    val psiFile = PsiManager.getInstance(project).findFile(file)
    val state = if (psiFile == null) null else {
      if (logger.isDebugEnabled) logger.debug("Analysing file: $file")
      analyseFile(file, psiFile, context.daemon.supportProviders)
    }
    val result = PwaFileAnalysisResult(file, state)
    notificationManager.notifyResultListeners(result)
    if (logger.isDebugEnabled) logger.debug("File analysed: $file")
    return result
  }

  override val name: String
    get() = PwaBundle.message("analyse.changes.task.name")

  override val showProgress: Boolean
    get() = true


  /**
   * Collects, in a set, the name hashes whose declarations appeared, disappeared or changed
   * signature in the directly changed files. It returns them sorted ascending and without
   * duplicates.
   */
  private fun suggestDependenciesToAnalyze(directlyChanged: List<PwaFileStateWithId>, previousFileStates: Int2ObjectMap<PwaFileOwnState>): HashesList {
    val hashes = IntOpenHashSet()
    for (current in directlyChanged) {
      val fileId = current.fileId
      val previous = previousFileStates[fileId]
      val currentState: PwaFileState? = current.state
      // A file with no previous state contributes all of its new names. If its new state is also
      // null, it contributes nothing.
      if (previous == null) {
        currentState?.ownState?.declaredSymbols?.nameHashes?.forEach(PwaUpdateFilesTaskSuggestDependenciesToAnalyzeNewNamesClosure(hashes));
        continue
      }
      // A file whose new state is null contributes every name it declared before.
      if (currentState == null) {
        previous.declaredSymbols.nameHashes.forEach(PwaUpdateFilesTaskSuggestDependenciesToAnalyzeOldNamesClosure(hashes))
        continue
      }
      val newDeps = currentState.ownState.declaredSymbols
      val previousDeps = previous.declaredSymbols
      val previousNameHashes = previousDeps.nameHashes.storage
      val currentNameHashes = newDeps.nameHashes.storage
      if (PwaInternalSettings.sanityChecksEnabled()) {
        require(PwaIntListUtils.isSortedDistinct(previousNameHashes))
      }
      if (PwaInternalSettings.sanityChecksEnabled()) {
        require(PwaIntListUtils.isSortedDistinct(currentNameHashes))
      }
      if (PwaInternalSettings.sanityChecksEnabled()) {
        require(previousNameHashes.sorted().size == previousNameHashes.size)
      }
      if (PwaInternalSettings.sanityChecksEnabled()) {
        require(currentNameHashes.sorted().size == currentNameHashes.size)
      }
      val firstSize = previousNameHashes.size
      val secondSize = currentNameHashes.size
      var iFirst = 0
      var iSecond = 0
      // Merge walk over two sorted distinct lists. signatureHashes are read at the same index as
      // nameHashes, so the two lists must line up. For example, previous names [3,7,9] with
      // signatures [a,b,c] and current names [3,9,11] with signatures [a,x,c] give: 3 is
      // unchanged, 7 is removed, 9 has a changed signature, and 11 is added. The result is
      // {7,9,11}.
      while (iFirst < firstSize && iSecond < secondSize) {
        val firstElem = previousNameHashes.getInt(iFirst)
        val secondElem = currentNameHashes.getInt(iSecond)
        if (firstElem < secondElem) {
          hashes.add(firstElem)
          iFirst++
          continue
        }
        if (firstElem > secondElem) {
          hashes.add(secondElem)
          iSecond++
          continue
        }
        if (previousDeps.signatureHashes.storage.getInt(iFirst) != newDeps.signatureHashes.storage.getInt(iSecond)) {
          hashes.add(firstElem)
        }
        iFirst++
        iSecond++
      }
      // Names left in only one of the lists were removed or added, so every one of them counts.
      while (iFirst < firstSize) {
        hashes.add(previousNameHashes.getInt(iFirst))
        iFirst++
      }
      while (iSecond < secondSize) {
        hashes.add(currentNameHashes.getInt(iSecond))
        iSecond++
      }
    }
    for (resultWithPrevious in directlyChanged) {
      hashes.remove(resultWithPrevious.fileId)
    }
    val dependencies = IntArrayList(hashes)
    // The sort is needed because IntOpenHashSet iteration order is arbitrary.
    dependencies.unstableSort(IntComparators.NATURAL_COMPARATOR)
    return HashesList(dependencies)
  }
}
