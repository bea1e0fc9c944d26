/*
 * Stores, for each file id visited in an index value container, the composite hash id it belongs
 * to, and reports a file that appears under two different hashes. The map persists across calls,
 * so a file seen under hash 5 and later under hash 7 produces one error naming both.
 */
package com.intellij.indexing.shared.performanceTesting

import com.intellij.openapi.util.Comparing
import com.intellij.openapi.vfs.newvfs.ManagingFS
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.ValueContainer
import com.jetbrains.performancePlugin.utils.errors.ErrorCollector

internal class DuplicateHashIdChecker(private val fileIdToHashId: MutableMap<Int, Long>,
                                      private val compositeHashId: Long,
                                      private val errorCollector: ErrorCollector,
                                      private val indexId: ID<*, *>) : ValueContainer.ContainerAction<Void> {
  override fun perform(fileId: Int, value: Void?): Boolean {
    val previousHashId = fileIdToHashId.put(fileId, compositeHashId)
    if (previousHashId != null && !Comparing.equal(previousHashId, compositeHashId)) {
      val file = ManagingFS.getInstance().findFileById(fileId)
      val fileMsg = if (file != null) file.path + " (fileId=" + fileId + ")"
      else "id=$fileId"
      errorCollector.addError(
        AssertionError("Duplicated file $fileMsg for hashes " + previousHashId + " and " + compositeHashId + " of index " + indexId.name))
    }
    // Runs after every visited file, duplicate or not.
    CheckSharedIndices.stopIfTooManyErrors(errorCollector)
    // Returning true keeps the container iteration going.
    return true
  }
}
