package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.storage.PwaFileStateWithId
import com.intellij.openapi.project.Project
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet

/**
 * The files of the project whose last analysis found problems.
 */
class PwaErrorStorage(@Suppress("unused") private val project: Project) {
  /**
   * The linked set keeps ids in the order they were first added; every access is synchronized on
   * it.
   */
  private val filesWithErrors = IntLinkedOpenHashSet()

  /** A file with problems is added; one without problems, or deleted, is removed. */
  fun update(results: List<PwaFileStateWithId>) = synchronized(filesWithErrors) {
    for (result in results) {
      // A null state, for a deleted or failed file, counts as no problems and removes the file.
      if (result.state?.ownState?.hasProblems == true) filesWithErrors.add(result.fileId) else filesWithErrors.remove(result.fileId)
    }
  }

  /**
   * A copy, so callers can iterate over it while updates go on.
   */
  fun getFilesWithErrors(): IntArrayList = synchronized(filesWithErrors) { IntArrayList(filesWithErrors) }

  fun clear() = synchronized(filesWithErrors) { filesWithErrors.clear() }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PwaErrorStorage = project.getService(PwaErrorStorage::class.java)
  }
}
