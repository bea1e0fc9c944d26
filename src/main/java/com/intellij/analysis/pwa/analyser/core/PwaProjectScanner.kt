/*
 * Walks the project's content roots in a read action and collects the ids of files that at least
 * one filter accepts by its fast check. It also reads the modification counts of the modules' .iml
 * files. Each of the two methods takes a read action of its own.
 */
package com.intellij.analysis.pwa.analyser.core

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.support.PwaFileFilter
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.openapi.vfs.newvfs.ManagingFS
import it.unimi.dsi.fastutil.ints.Int2IntMap
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * Finds the project's files that a provider's fast check accepts, walking its content roots. Library files inside
 * them are taken only when [scanLibraries] is set.
 */
class PwaProjectScanner(private val project: Project, private val scanLibraries: Boolean, private val filters: List<PwaFileFilter>) {
  fun scan(): FileIdList = ReadAction.compute<FileIdList, RuntimeException> {
    val ids = IntArrayList()
    val index = ProjectFileIndex.getInstance(project)
    // Items are taken from the end of the deque, so the walk goes depth-first and starts with the
    // last root.
    val pending = ArrayDeque(ProjectRootManager.getInstance(project).contentRoots.toList())
    val visited = HashSet<VirtualFile>()
    while (pending.isNotEmpty()) {
      // Lets a cancelled indicator stop the walk between files.
      ProgressManager.checkCanceled()
      val file = pending.removeLast()
      // A file reached twice, as when content roots are nested, is walked only once.
      if (!visited.add(file)) continue
      val inLibrary = index.isInLibrary(file)
      // Library files are skipped unless scanLibraries is set. The excluded check applies only
      // outside libraries, so a library under an excluded folder is still walked when libraries
      // are scanned.
      if (!scanLibraries && inLibrary) continue
      if (!inLibrary && index.isExcluded(file)) continue
      // A directory is only expanded and never added. A skipped directory drops its whole subtree.
      if (file.isDirectory) {
        pending.addAll(file.children)
      }
      else if (file is VirtualFileWithId && filters.any { it.isAcceptedFast(file) }) {
        ids.add(file.id)
      }
    }
    FileIdList(ids)
  }

  /** The modification counts of the modules' .iml files, by file id. */
  fun findImlModCounts(): Int2IntMap = ReadAction.compute<Int2IntMap, RuntimeException> {
    val fs = ManagingFS.getInstance()
    val result = Int2IntOpenHashMap()
    for (module in ModuleManager.getInstance(project).modules) {
      val file: VirtualFile? = module.moduleFile
      // A module with no module file, or whose file has no id, is left out.
      if (file is VirtualFileWithId) result.put(file.id, fs.getModificationCount(file))
    }
    result
  }
}
