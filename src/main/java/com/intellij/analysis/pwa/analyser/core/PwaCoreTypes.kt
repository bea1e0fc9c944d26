package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.analysis.pwa.support.PwaStateExtractor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.openapi.vfs.newvfs.ManagingFS
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.locks.ReentrantLock

/**
 * How the daemon works: whether a full rescan also walks library files inside the project, whether stored states are
 * checked against the files, and how long an update waits before it starts.
 */
data class PwaDaemonSettings(
  val scanLibrariesInFullReanalysis: Boolean = false,
  val doUpToDateCheck: Boolean = true,
  val delayMs: Int = 1000
)

enum class PwaAnalyserDaemonState { Stopped, Running, Stopping }

/**
 * Logged, lowercased, as the status of the update's finish event.
 */
enum class PwaTaskResultStatus { Success, InterruptedByUser, Exception }

/** What the daemon's tasks work with. */
class PwaContext(val project: Project, val daemon: PwaAnalyserDaemon, val lock: ReentrantLock, val analysisExecutor: ExecutorService)

/** A job of the daemon, run one at a time on its infrastructure thread. */
interface PwaTask {
  /**
   * Shown as the task's title; the scan task takes it from the bundle.
   */
  val name: String
  val showProgress: Boolean

  /**
   * Runs with the indicator as the thread's current one, so the task should check it to stop
   * early.
   */
  fun execute(context: PwaContext, indicator: ProgressIndicator)
}

/** A provider as the daemon uses it. */
class PwaProviderInfo(val filter: PwaFileFilter, val extractor: PwaStateExtractor, val id: String, val version: Int)

/** Files of one update step and the own states they had before it. */
class PwaAnalysisBatch(
  val filesToAnalyseOnly: FileIdList,
  val filesToAnalyseInvalidatingDeps: FileIdList,
  val previousFileStates: Int2ObjectMap<PwaFileOwnState>
) {
  /**
   * Counts both lists; the pending files keep each file in one list only, so this is the number of
   * distinct files.
   */
  val size: Int
    get() = filesToAnalyseOnly.size + filesToAnalyseInvalidatingDeps.size
}

/** The results the daemon stores: the analysed files of both kinds and the symbol names whose users must be analysed again. */
class PwaAnalysisBatchResult(
  val successfullyAnalyzedFiles: List<PwaFileStateWithId>,
  val successfullyAnalyzedFilesInvalidatingDependencies: List<PwaFileStateWithId>,
  val dependenciesToInvalidate: HashesList
)

/** A file that is gone, or whose analysis failed: its stored state is dropped. */
class PwaDeletedFileAnalysisResult(fileId: Int) : PwaFileStateWithId(fileId, null)

/** A file's new state, stamped with the file's modification count. */
class PwaFileAnalysisResult(val file: VirtualFile, state: PwaFileState?) :
  PwaFileStateWithId((file as VirtualFileWithId).id, state?.withModCount(ManagingFS.getInstance().getModificationCount(file)))
