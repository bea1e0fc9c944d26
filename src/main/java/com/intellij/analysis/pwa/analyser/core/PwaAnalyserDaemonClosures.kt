package com.intellij.analysis.pwa.analyser.core

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.openapi.vfs.newvfs.ManagingFS
import it.unimi.dsi.fastutil.ints.Int2IntMap
import java.util.concurrent.Callable
import java.util.function.IntConsumer

/** Collects the .iml files of the daemon's project's modules. */
class PwaAnalyserDaemonFindCurrentImlToModCountClosure(
  private val daemon: PwaAnalyserDaemon,
  private val imlFiles: MutableList<VirtualFile>
) : Callable<Unit> {
  override fun call() {
    // Modules without a module file are skipped; the files are appended to the list, which is not
    // cleared first.
    ModuleManager.getInstance(daemon.project).modules.mapNotNullTo(imlFiles) { it.moduleFile }
  }
}

/** Puts the modification count of each .iml file under its id. */
class PwaAnalyserDaemonFindCurrentImlToModCountInlinedRunReadActionClosure<T>(
  private val imlFiles: List<VirtualFile>,
  private val imlIdToModCount: Int2IntMap
) : Computable<T> {
  @Suppress("UNCHECKED_CAST")
  override fun compute(): T {
    val fs = ManagingFS.getInstance()
    for (file in imlFiles) {
      // Files without an id are left out of the map.
      if (file is VirtualFileWithId) imlIdToModCount.put(file.id, fs.getModificationCount(file))
    }
    // The map is the output; the returned value carries nothing.
    return Unit as T
  }
}

/** Runs a task with its indicator as the thread's one; the indicator is dropped from the active ones when it ends. */
class PwaAnalyserDaemonStartTaskClosure(
  private val daemon: PwaAnalyserDaemon,
  private val task: PwaTask,
  private val context: PwaContext,
  private val indicator: ProgressIndicator
) : Runnable {
  override fun run() {
    try {
      // The indicator becomes the thread's current one, so cancelling it stops the task at its
      // next check.
      ProgressManager.getInstance().runProcess({ task.execute(context, indicator) }, indicator)
    }
    finally {
      // Runs even when the task throws or is cancelled, so a finished task never leaves its
      // indicator active.
      synchronized(daemon.tasksMutex) {
        daemon.activeIndicators.remove(indicator)
      }
    }
  }
}

/** Of the changed files, puts each .iml file's modification count under its id. */
class PwaAnalyserDaemonSyncNotifyFilesChangedClosure(private val fs: ManagingFS, private val imlFiles: Int2IntMap) : IntConsumer {
  override fun accept(fileId: Int) {
    val file = fs.findFileById(fileId) ?: return
    // Deleted files are skipped; an .iml file's new count replaces any older one.
    if (file.extension == "iml") imlFiles.put(fileId, fs.getModificationCount(file))
  }
}
