/*
 * Runs a background analysis daemon over a project: pending work lives in a persistent task
 * storage mirrored by an in-memory task cache, update tasks are queued on a one-thread executor,
 * work is handed out in batches, and results are folded back as new file states plus newly queued
 * dependant files. Almost all state is touched under one shared ReentrantLock; lock-guarded
 * members assert it is held. Public entry points post their work to a short-task executor and
 * return a promise settled when that work ends. Updates are scheduled only after start has set the
 * Running state, and stop cancels indicators and queued work.
 */
package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.PwaInternalSettings
import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaErrorStorage
import com.intellij.analysis.pwa.analyser.PwaFilesWithErrorsSuggester
import com.intellij.analysis.pwa.analyser.PwaHighPriorityFilesSuggester
import com.intellij.analysis.pwa.analyser.PwaNotificationManager
import com.intellij.analysis.pwa.analyser.PwaNotificationManagerImpl
import com.intellij.analysis.pwa.analyser.PwaOpenedFilesSuggester
import com.intellij.analysis.pwa.declared.SymbolHashesList
import com.intellij.analysis.pwa.storage.PwaFileStateStorage
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.analysis.pwa.storage.PwaMetadataStorage
import com.intellij.analysis.pwa.storage.PwaPaths
import com.intellij.analysis.pwa.storage.PwaTaskCache
import com.intellij.analysis.pwa.storage.PwaTaskStorage
import com.intellij.analysis.pwa.support.PwaSupportProvider
import com.intellij.analysis.pwa.utils.PwaIntListUtils
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.ManagingFS
import com.intellij.ultimate.PluginVerifier
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.concurrency.BoundedTaskExecutor
import com.intellij.util.containers.JBIterable
import it.unimi.dsi.fastutil.ints.Int2IntMap
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.io.IOException
import java.nio.file.Files
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The same lock instance is handed to PwaContext and PwaResultCache, so all three serialize on it;
 * analysisExecutor is only forwarded to PwaContext.
 */
class PwaAnalyserDaemon internal constructor(
  internal val project: Project,
  private val stateStorage: PwaFileStateStorage,
  private val taskStorage: PwaTaskStorage,
  private val metadataStorage: PwaMetadataStorage,
  @PublishedApi internal val lock: ReentrantLock,
  analysisExecutor: ExecutorService,
  settings: PwaDaemonSettings
) : Disposable {

  /**
   * Volatile because executor threads read delayMs, doUpToDateCheck and
   * scanLibrariesInFullReanalysis from whatever settings object is current, without holding the
   * lock.
   */
  @Volatile internal var settings = settings

  private val shortTasksExecutor = PwaThreadService.getInstance().shortTaskExecutor
  /**
   * Bound of 1 makes scan and update tasks run one at a time, in the order they are queued.
   */
  private val taskExecutor = AppExecutorUtil.createBoundedApplicationPoolExecutor("PWA infrastructure", 1) as BoundedTaskExecutor
  private val scheduledExecutor = AppExecutorUtil.getAppScheduledExecutorService()
  private val notificationManager: PwaNotificationManager = PwaNotificationManagerImpl(project, shortTasksExecutor)
  private val context = PwaContext(project, this, lock, analysisExecutor)
  private val resultCache = PwaResultCache(this, lock)
  private val cache =
    PwaTaskCache(
      listOf<PwaHighPriorityFilesSuggester>(PwaFilesWithErrorsSuggester(project), PwaOpenedFilesSuggester())
    )

  /**
   * Reloads pending work persisted by an earlier run into the in-memory cache; nothing is
   * scheduled yet because state starts as Stopped.
   */
  init {
    val filesToAnalyse = withPwaLock { taskStorage.allFilesToAnalyse }
    cache.markAnalyseFilesOnly(filesToAnalyse.filesToAnalyseOnly)
    cache.markAnalyseFilesInvalidatingDependencies(filesToAnalyse.filesToAnalyseInvalidatingDeps)
  }

  /**
   * tryScheduleUpdate schedules only while this is true and then clears it, so repeated marks do
   * not queue duplicate update tasks until it is set true again.
   */
  var needToCreateUpdate = true
    get() {
      assert(lock.isLocked)
      return field
    }
    set(value) {
      assert(lock.isLocked)
      field = value
    }

  /**
   * start sets Running; stop moves through Stopping to Stopped. Reads and writes assert the lock
   * is held.
   */
  private var state = PwaAnalyserDaemonState.Stopped
    get() {
      assert(lock.isLocked)
      return field
    }
    set(value) {
      assert(lock.isLocked)
      field = value
    }

  /**
   * Rebuilt from the extension point whenever it changes; start reads it without the lock when
   * building the scanner and scan task.
   */
  var supportProviders = findSupportedProviders()
  private fun findSupportedProviders(): List<PwaProviderInfo> = PwaSupportProvider.EP.getExtensions().map { provider ->
    PwaProviderInfo(provider.createFilter(project), provider.createStateExtractor(project), provider.id, provider.version)
  }

  init {
    // Registered with this daemon as parent disposable, so the listener goes away when the daemon
    // is disposed.
    PwaSupportProvider.EP.addChangeListener(Runnable {
      supportProviders = findSupportedProviders()
    }, this)
  }

  @Throws(IOException::class)
  fun start(
    forceFromScratch: Boolean = false
  ): Promise<*> {
    // Returns at once; the real start runs on the short-task executor. A start while Running is a
    // no-op unless forceFromScratch is set.
    PluginVerifier.verifyUltimatePlugin()
    val promise = AsyncPromise<Any?>()
    shortTasksExecutor.execute {
      withPwaLock {
        try {
          if (state == PwaAnalyserDaemonState.Running && !forceFromScratch) {
            return@withPwaLock
          }
          // Called before the condition below, so a broken marker is always deleted, even when
          // forceFromScratch already decides the outcome.
          val previousWasBroken = checkIndexWasNotMarkedAsBroken()
          // The module-file check is evaluated last because it runs read actions; it is skipped
          // when an earlier condition already forces a rebuild. An empty cache plus empty state
          // storage means nothing was ever analysed.
          val fromScratch = forceFromScratch
            || previousWasBroken
            || (cache.getFilesToAnalyseCount() == 0 && stateStorage.isEmpty())
            || imlFilesChanged() // modules were changed

          if (fromScratch) {
            logger.info("Starting PWA from scratch")
            // Every store is wiped so the scan task rebuilds all state.
            stateStorage.clear()
            taskStorage.clear()
            cache.clear()
            PwaErrorStorage.getInstance(project).clear()
          } else {
            // Persisted problem files are published to listeners right away, before any reanalysis
            // has happened.
            val filesWithProblemsPersisted = stateStorage.allFilesWithProblems
            notificationManager.notifyResultListeners(filesWithProblemsPersisted)
            notificationManager.flush()
            logger.info("Starting PWA from storage, ${filesWithProblemsPersisted.size} files with dependencies have to be updated")
          }

          val scanner = PwaProjectScanner(project, settings.scanLibrariesInFullReanalysis, supportProviders.map { it.filter })
          val task = PwaScanProjectTask(scanner, fromScratch, supportProviders, project)
          // The scan task is queued on the one-thread executor; after state becomes Running,
          // tryScheduleUpdate schedules the first update after settings.delayMs.
          startTask(task, context)
          state = PwaAnalyserDaemonState.Running
          tryScheduleUpdate()
        } catch (e: Throwable) {
          promise.setError(e)
          return@withPwaLock
        }
        promise.setResult(null)
      }
      promise.setResult(null)
    }
    return promise
  }

  @Throws(IOException::class)
  fun stop(): Promise<*> {
    logger.info("Stopping PWA")
    val promise = AsyncPromise<Any?>()
    // The PWA lock is taken only around the state changes; cancelling indicators and clearing the
    // executor happen outside it.
    shortTasksExecutor.execute {
      try {
        lock.withLock {
          // A stop during Stopping or Stopped settles the promise and returns.
          if (state == PwaAnalyserDaemonState.Stopping || state == PwaAnalyserDaemonState.Stopped) {
            promise.setResult(null)
            return@execute
          }
          state = PwaAnalyserDaemonState.Stopping
        }
        synchronized(tasksMutex) {
          // Cancels every indicator that startTask registered, whether its task is queued or
          // running.
          activeIndicators.forEach(ProgressIndicator::cancel)
          activeIndicators.clear()
        }
        taskExecutor.clearAndCancelAll()
        lock.withLock {
          state = PwaAnalyserDaemonState.Stopped
        }
      } catch (e: Throwable) {
        promise.setError(e)
        return@execute
      }
      promise.setResult(null)
    }
    return promise
  }

  /**
   * Files will be "analyse only" instead, if needed
   */
  @Throws(IOException::class)
  fun updateGlobalSymbolsAndInvalidateDependencies(id: Int, symbols: SymbolHashesList): Promise<*> {
    val promise = AsyncPromise<Any?>()
    shortTasksExecutor.execute {
      try {
        lock.withLock {
          val oldGlobalSymbols = stateStorage.getGlobalSymbols(id)
          stateStorage.setGlobalSymbols(id, symbols)

          // With no previous symbols, every new name hash counts as changed.
          val hashesToInvalidate: HashesList = if (oldGlobalSymbols == null) {
            symbols.nameHashes
          } else {
            val elements = IntArrayList()
            val oldNameHashes = oldGlobalSymbols.nameHashes.storage
            val newNameHashes = symbols.nameHashes.storage

            // The merge below relies on both name lists being sorted ascending without duplicates,
            // and on signatureHashes being aligned index by index with nameHashes.
            if (PwaInternalSettings.sanityChecksEnabled()) {
              require(PwaIntListUtils.isSortedDistinct(oldNameHashes))
            }
            if (PwaInternalSettings.sanityChecksEnabled()) {
              require(PwaIntListUtils.isSortedDistinct(newNameHashes))
            }
            if (PwaInternalSettings.sanityChecksEnabled()) {
              require(oldNameHashes.sorted().size == oldNameHashes.size)
            }
            if (PwaInternalSettings.sanityChecksEnabled()) {
              require(newNameHashes.sorted().size == newNameHashes.size)
            }

            val oldSize = oldNameHashes.size
            val newSize = newNameHashes.size
            var iOld = 0
            var iNew = 0
            // Sorted merge. Example: old names [3,7,9] with signatures [a,b,c], new names [3,8,9]
            // with [a,x,d]: 3 is equal with the same signature and is skipped, 7 is added as
            // removed, 8 as new, 9 because c differs from d, giving [7,8,9].
            while (iOld < oldSize && iNew < newSize) {
              val oldHash = oldNameHashes.getInt(iOld)
              val newHash = newNameHashes.getInt(iNew)
              if (oldHash < newHash) {
                elements.add(oldHash)
                iOld++
              } else if (oldHash > newHash) {
                elements.add(newHash)
                iNew++
              } else {
                val nameHash = oldHash
                val signatureHash = oldGlobalSymbols.signatureHashes.storage.getInt(iOld)
                val newSignatureHash = symbols.signatureHashes.storage.getInt(iNew)
                if (signatureHash != newSignatureHash) {
                  elements.add(nameHash)
                }
                iOld++
                iNew++
              }
            }
            // Whatever remains in either list exists on only one side and is always changed.
            while (iOld < oldSize) {
              elements.add(oldNameHashes.getInt(iOld))
              iOld++
            }
            while (iNew < newSize) {
              elements.add(newNameHashes.getInt(iNew))
              iNew++
            }
            HashesList(elements)
          }

          // An empty result set makes markAnalyseFilesOnly return without doing anything.
          val filesWithDependencies = stateStorage.findFilesWithDependencies(hashesToInvalidate)
          markAnalyseFilesOnly(filesWithDependencies)
        }
      } catch (e: Throwable) {
        promise.setError(e)
        return@execute
      }
      promise.setResult(null)
    }
    return promise
  }

  /**
   * Returns true if all tasks finished, false if waiting time run out
   */
  @ApiStatus.Internal
  fun waitTasksFinished(timeout: Long, timeUnit: TimeUnit): Boolean {
    // The timeout applies to each wait separately, so the total can exceed it. Short tasks are
    // drained first because start schedules delayed updates from them.
    try {
      logger.info("Waiting PWA to finish all tasks")
      shortTasksExecutor.waitAllTasksExecuted(timeout, timeUnit)
      val tasksToWait = synchronized(tasksMutex) {
        activeScheduledTasks.values.toList() // create a copy to prevent CME
      }
      // A scheduled future completes once startTask has queued the task, not when the task
      // finishes, hence the taskExecutor wait that follows.
      tasksToWait.forEach { it.get(timeout, timeUnit) }
      taskExecutor.waitAllTasksExecuted(timeout, timeUnit)
      // Drained again for short tasks posted while the tasks above ran. Only a timeout gives
      // false; other failures from the waits propagate.
      shortTasksExecutor.waitAllTasksExecuted(timeout, timeUnit)
    } catch (_: TimeoutException) {
      return false
    }
    return true
  }

  val filesToAnalyseCount: Int
    @Throws(IOException::class)
    get() {
      // The caller must hold the PWA lock.
      assert(lock.isLocked)
      return cache.getFilesToAnalyseCount()
    }

  @Throws(IOException::class)
  fun notifyFilesChanged(files: FileIdSet): Promise<*> {
    val promise = AsyncPromise<Any?>()
    shortTasksExecutor.execute {
      try {
        syncNotifyFilesChanged(files)
      } catch (e: Throwable) {
        promise.setError(e)
        return@execute
      }
      promise.setResult(null)
    }
    return promise
  }

  @Throws(IOException::class)
  fun prepareBatch(): PwaAnalysisBatch? {
    assert(lock.isLocked)
    // Both kinds of file ids are joined into one list so stored states come back in a single
    // lookup, analyse-only ids first. Null means the cache produced no batch.
    val nextBatch = cache.prepareBatch(BATCH_SIZE)
    if (nextBatch != null) {
      val filesToGetStateFor = IntArrayList(nextBatch.filesToAnalyseOnly.size + nextBatch.filesToAnalyseInvalidatingDeps.size)
      filesToGetStateFor.addAll(nextBatch.filesToAnalyseOnly.storage)
      filesToGetStateFor.addAll(nextBatch.filesToAnalyseInvalidatingDeps.storage)
      val states = stateStorage.getStates(FileIdList(filesToGetStateFor))
      return PwaAnalysisBatch(nextBatch.filesToAnalyseOnly, nextBatch.filesToAnalyseInvalidatingDeps, states)
    }
    return null
  }

  /**
   * Guards activeIndicators and activeScheduledTasks. It is separate from the PWA lock, so stop
   * and waitTasksFinished reach these collections without taking that lock.
   */
  internal val tasksMutex: Any = Any()
  internal val activeIndicators: MutableSet<ProgressIndicator> = HashSet()
  /**
   * Entries are added by startOrDelayTask and removed by startTask once the delayed run fires.
   */
  private val activeScheduledTasks = HashMap<PwaTask, ScheduledFuture<*>>()

  @Throws(IOException::class)
  fun markAnalyseFilesOnly(toAnalyse: FileIdSet) {
    assert(lock.isLocked)
    if (toAnalyse.isEmpty()) return
    // Written to both the cache and task storage, so pending work survives a restart through the
    // init block; then an update is scheduled if allowed.
    cache.markAnalyseFilesOnly(toAnalyse)
    taskStorage.markAnalyzeFilesOnly(toAnalyse)
    tryScheduleUpdate()
  }

  @Throws(IOException::class)
  fun markAnalyzeFilesInvalidatingDependencies(toAnalyse: FileIdSet) {
    assert(lock.isLocked)
    if (toAnalyse.isEmpty()) return
    // Same as markAnalyseFilesOnly, but these files end up in the batch's
    // filesToAnalyseInvalidatingDeps list.
    cache.markAnalyseFilesInvalidatingDependencies(toAnalyse)
    taskStorage.markAnalyzeFilesInvalidatingDependencies(toAnalyse)
    tryScheduleUpdate()
  }

  @Throws(IOException::class)
  fun setImlModCounts(new: Int2IntMap) {
    assert(lock.isLocked)
    // Replaces the whole recorded map; updateImlModCounts below merges into it instead. start
    // compares these counts to decide on a full rebuild.
    metadataStorage.clear()
    metadataStorage.putAll(new)
  }

  @Throws(IOException::class)
  fun updateImlModCounts(toAdd: Int2IntMap) {
    assert(lock.isLocked)
    metadataStorage.putAll(toAdd)
  }

  @Throws(IOException::class)
  fun isFileStateUpToDate(
    fileId: Int,
    currentModificationCount: Int,
    currentProviderNameHash: Int,
    currentVersionFingerprint: Int
  ): Boolean {
    assert(lock.isLocked)
    // With the check turned off, every file counts as up to date.
    if (!settings.doUpToDateCheck) {
      return true
    }
    // Re-enters the already held reentrant lock. False when no state is stored or when the
    // modification count, provider name hash or version fingerprint differs from the stored one.
    return withPwaLock {
      val state = stateStorage.getState(fileId)
      if (state == null) {
        return false
      }
      if (state.modCountAtMomentOfAnalysis != currentModificationCount) {
        return false
      }
      if (state.providersNameHash != currentProviderNameHash) {
        return false
      }
      if (state.providerVersionFingerprint != currentVersionFingerprint) {
        return false
      }
      true
    }
  }

  private fun imlFilesChanged(): Boolean {
    val imlIdToModCount = findCurrentImlToModCount()
    // True when the recorded id-to-modification-count map differs from the current one, as judged
    // by metadataStorage.isSame.
    return !metadataStorage.isSame(imlIdToModCount)
  }

  private fun findCurrentImlToModCount(): Int2IntMap {
    val imlFiles = arrayListOf<VirtualFile>()
    // First phase runs in a non-blocking read action restricted to smart mode and blocks this
    // thread until done; it receives imlFiles, which the second phase then reads under an ordinary
    // read action to fill imlIdToModCount.
    ReadAction.nonBlocking(PwaAnalyserDaemonFindCurrentImlToModCountClosure(this, imlFiles)).inSmartMode(project).executeSynchronously()
    val imlIdToModCount = Int2IntOpenHashMap()
    ApplicationManager.getApplication().runReadAction(
      PwaAnalyserDaemonFindCurrentImlToModCountInlinedRunReadActionClosure<Unit>(imlFiles, imlIdToModCount)
    )
    return imlIdToModCount
  }

  private fun checkIndexWasNotMarkedAsBroken(): Boolean {
    val brokenMarkerFilePath = PwaPaths.getProjectBrokenMarkerFilePath(project)
    // The marker is deleted once found, so one marker causes exactly one rebuild.
    if (Files.exists(brokenMarkerFilePath)) {
      FileUtil.delete(brokenMarkerFilePath)
      logger.warn("Project wide analysis indexes were marked as broken, starting from scratch")
      return true
    }
    return false
  }

  private fun startOrDelayTask(task: PwaTask, context: PwaContext, delayMs: Int) {
    // Runs startTask after delayMs on the shared scheduled executor; the future is recorded so
    // waitTasksFinished can wait on it.
    val scheduledFuture = scheduledExecutor.schedule(Runnable { startTask(task, context) }, delayMs.toLong(), TimeUnit.MILLISECONDS)
    synchronized(tasksMutex) {
      activeScheduledTasks[task] = scheduledFuture
    }
  }

  private fun startTask(task: PwaTask, context: PwaContext) {
    val indicator = BackgroundableProcessIndicator(project, task.name, null, null, true)
    // The progress UI appears only if the task is still running after 3000 ms.
    indicator.delayInMillis = 3000
    synchronized(tasksMutex) {
      // Registered before queueing so stop can cancel a task that has not started yet.
      activeIndicators += indicator
    }
    taskExecutor.execute(PwaAnalyserDaemonStartTaskClosure(this, task, context, indicator))
    synchronized(tasksMutex) {
      // The delayed run has fired, so its entry is dropped; a direct call from start has no entry
      // and removal does nothing.
      activeScheduledTasks.remove(task)
    }
  }

  private fun syncNotifyFilesChanged(files: FileIdSet) {
    // All steps happen under one lock hold: changed module files get their modification counts
    // recorded, every file is queued for reanalysis with dependency invalidation, and the result
    // cache is told to cancel analysis of them.
    withPwaLock {
      val imlFiles = Int2IntOpenHashMap()
      val fs = ManagingFS.getInstance()
      files.forEach(
        PwaAnalyserDaemonSyncNotifyFilesChangedClosure(fs, imlFiles)
      )
      if (imlFiles.isNotEmpty()) {
        metadataStorage.putAll(imlFiles)
      }
      markAnalyzeFilesInvalidatingDependencies(files)
      resultCache.cancelFilesAnalysis(files)
    }
  }

  private fun tryScheduleUpdate() {
    assert(lock.isLocked)
    // Schedules at most one update task at a time and only while Running; marks made while stopped
    // stay queued until the next start.
    if (needToCreateUpdate && state == PwaAnalyserDaemonState.Running) {
      startOrDelayTask(PwaUpdateFilesTask(project, resultCache, notificationManager), context, settings.delayMs)
      needToCreateUpdate = false
    }
  }

  /**
   * You can call this method without PWA infrastructure LOCK
   */
  fun findDependantFiles(declarationNameHash: Int): Set<VirtualFile> = withPwaLock {
    // Takes the lock itself, so it also works when the caller already holds it. The single hash is
    // wrapped into a one-element HashesList.
    stateStorage.findFilesWithDependencies(HashesList(IntArrayList(intArrayOf(declarationNameHash)))).toFileSet()
  }

  internal fun submitResult(result: PwaAnalysisBatchResult) {
    lock.withLock {
      // Order matters: dependants of the changed hashes are queued first, then new states are
      // stored for every succeeded file, then only the succeeded files lose their pending status,
      // so files that did not succeed stay queued.
      val hashesToInvalidate = result.dependenciesToInvalidate
      val filesToInvalidate = stateStorage.findFilesWithDependencies(hashesToInvalidate)
      if (hashesToInvalidate.size != 0) {
        logger.debug { "Hashes changed: ${hashesToInvalidate.size}, files with these hashes: ${filesToInvalidate.toFileList()}" }
      }
      markAnalyseFilesOnly(filesToInvalidate)
      val allSuccessfullyAnalysedFiles = JBIterable.from(result.successfullyAnalyzedFiles).append(result.successfullyAnalyzedFilesInvalidatingDependencies)
      stateStorage.updateStates(allSuccessfullyAnalysedFiles)
      val successfullyAnalysedOnlyFiles = toFileIdList(result.successfullyAnalyzedFiles)
      val successfullyAnalysedInvalidatingDependenciesFiles = toFileIdList(result.successfullyAnalyzedFilesInvalidatingDependencies)
      cache.markAnalyseFilesOnly(filesToInvalidate)
      taskStorage.removeAnalysisStatus(successfullyAnalysedOnlyFiles, successfullyAnalysedInvalidatingDependenciesFiles)
      cache.removeAnalysisStatus(successfullyAnalysedOnlyFiles, successfullyAnalysedInvalidatingDependenciesFiles)
    }
  }

  private fun toFileIdList(states: List<PwaFileStateWithId>): FileIdList {
    // Keeps the order of the input states.
    val res = IntArrayList(states.size)
    for (state in states) {
      res.add(state.fileId)
    }
    return FileIdList(res)
  }

  override fun dispose() {
    // Only the three storages are closed here; the provider listener is removed through its parent
    // disposable.
    stateStorage.close()
    taskStorage.close()
    metadataStorage.close()
  }

  inline fun <R> withPwaLock(l: () -> R): R = lock.withLock(l)

  companion object {
    /**
     * Used to split analysis into small batches
     */
    private const val BATCH_SIZE = 50

    private val logger: Logger = logger<PwaAnalyserDaemon>()
  }
}
