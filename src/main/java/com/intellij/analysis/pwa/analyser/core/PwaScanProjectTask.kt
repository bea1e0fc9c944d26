package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.utils.PwaBundle
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.newvfs.ManagingFS
import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * The first task of a start: from scratch, every file the providers take is marked for analysis; otherwise only files
 * whose stored state is out of date.
 */
class PwaScanProjectTask(
  private val scanner: PwaProjectScanner,
  private val fromScratch: Boolean,
  private val providers: List<PwaProviderInfo>,
  private val project: Project
) : PwaTask {
  override val name: String
    get() = PwaBundle.message("scan.project.task.name")

  override val showProgress: Boolean
    get() = true

  override fun execute(context: PwaContext, indicator: ProgressIndicator) {
    // The walk runs before the lock is taken, so the daemon's other work is not blocked meanwhile.
    val files = scanner.scan()
    val imlModCounts = scanner.findImlModCounts()
    val daemon = context.daemon
    daemon.withPwaLock {
      if (fromScratch) {
        // From scratch the counts replace the stored ones; otherwise they are merged into them.
        daemon.setImlModCounts(imlModCounts)
        daemon.markAnalyzeFilesInvalidatingDependencies(files)
        return@withPwaLock
      }
      daemon.updateImlModCounts(imlModCounts)
      // The provider hashes are folded as PwaFileState.merge folds the states of the providers that took a file.
      val fs = ManagingFS.getInstance()
      val outdated = IntArrayList()
      files.forEach { id ->
        val file = fs.findFileById(id) ?: return@forEach
        val taking = providers.filter { it.filter.isAcceptedFast(file) }
        // Providers A and B give 31*hash(A)+hash(B); no accepting provider gives 0.
        val nameHash = taking.map { it.id.hashCode() }.reduceOrNull { a, b -> 31 * a + b } ?: 0
        val versionFingerprint = taking.map { it.version }.reduceOrNull { a, b -> 31 * a + b } ?: 0
        // A file whose stored mod count or provider hashes differ is analysed again together with
        // its dependants.
        if (!daemon.isFileStateUpToDate(id, fs.getModificationCount(file), nameHash, versionFingerprint)) outdated.add(id)
      }
      daemon.markAnalyzeFilesInvalidatingDependencies(FileIdList(outdated))
    }
  }
}
