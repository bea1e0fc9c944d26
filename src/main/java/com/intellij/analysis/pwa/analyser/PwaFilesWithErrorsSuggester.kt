package com.intellij.analysis.pwa.analyser

import com.intellij.openapi.project.Project
import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * Files that had problems are analysed again first, so fixed problems go away soon.
 */
class PwaFilesWithErrorsSuggester(private val project: Project) : PwaHighPriorityFilesSuggester {
  /**
   * A snapshot at call time; later updates to the error storage do not show in it.
   */
  override fun suggestFiles(): IntArrayList = PwaErrorStorage.getInstance(project).getFilesWithErrors()
}
