/*
 * Tests virtual files against their per-file indexing stamps.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.IndexingStamp
import java.util.function.Predicate

// Matches directories and files that carry no data of any content-dependent index.
internal class OnlyIndexedFilesFilter(private val contentDependentIndexes: Set<Any?>) : Predicate<VirtualFile> {
  override fun test(fileOrDir: VirtualFile): Boolean {
    // Directories always pass, so a traversal using this filter still descends into them.
    if (fileOrDir.isDirectory) return true
    val fileId = FileBasedIndex.getFileId(fileOrDir)
    // A file counts as indexed when any of its nontrivial indexed states is in the given set, so
    // an empty set lets every file pass.
    val hasBeenIndexed = IndexingStamp.getNontrivialFileIndexedStates(fileId).any { it in contentDependentIndexes }
    return !hasBeenIndexed
  }
}
