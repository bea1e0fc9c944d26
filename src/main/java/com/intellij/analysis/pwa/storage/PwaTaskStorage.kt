package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdSet

/**
 * The pending analysis work, as the daemon records it besides its [PwaTaskCache]. Kept in memory.
 */
class PwaTaskStorage : PwaPendingFiles() {
  /**
   * Alias for the inherited markAnalyseFilesOnly; both names do the same thing.
   */
  fun markAnalyzeFilesOnly(files: FileIdSet) = markAnalyseFilesOnly(files)

  fun markAnalyzeFilesInvalidatingDependencies(files: FileIdSet) = markAnalyseFilesInvalidatingDependencies(files)

  /**
   * Empty because the pending work lives only in memory.
   */
  fun close() {}
}
