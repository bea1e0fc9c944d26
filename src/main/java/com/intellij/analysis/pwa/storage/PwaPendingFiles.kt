package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet

/**
 * The two kinds of pending files, in the order they were marked. A file marked as invalidating its dependencies is
 * not also kept as analyse-only.
 */
open class PwaPendingFiles {
  protected val only = IntLinkedOpenHashSet()
  protected val invalidating = IntLinkedOpenHashSet()

  /**
   * A file already marked as invalidating stays so; marking a file again keeps its first position.
   */
  fun markAnalyseFilesOnly(files: FileIdSet) = files.forEach { if (!invalidating.contains(it)) only.add(it) }

  fun markAnalyseFilesInvalidatingDependencies(files: FileIdSet) = files.forEach {
    // Invalidating wins over analyse-only, so an analyse-only file is upgraded.
    only.remove(it)
    invalidating.add(it)
  }

  fun removeAnalysisStatus(analysedOnly: FileIdList, analysedInvalidatingDeps: FileIdList) {
    analysedOnly.forEach { only.remove(it) }
    // Each list removes only from its own kind, so a file upgraded meanwhile stays pending.
    analysedInvalidatingDeps.forEach { invalidating.remove(it) }
  }

  fun getFilesToAnalyseCount(): Int = only.size + invalidating.size

  val allFilesToAnalyse: PwaFilesToAnalyse
    get() = PwaFilesToAnalyse(FileIdList(IntArrayList(only)), FileIdList(IntArrayList(invalidating)))

  fun clear() {
    only.clear()
    invalidating.clear()
  }
}
