package com.intellij.indexing.shared.platform.api

import com.intellij.util.indexing.ID

/** How attaching a shared index chunk to the project's indexes ended. */
sealed class AttachChunkResult {
  /** Attached: the indexes of the chunk that match the IDE's, those that do not, and those the IDE has no use for. */
  data class Success(
    val matchingFbIndexes: List<ID<*, *>>,
    val matchingStubIndexes: List<ID<*, *>>,
    val mismatchingFbIndexes: List<ID<*, *>>,
    val mismatchingStubIndexes: List<ID<*, *>>,
    val redundantFbIndexes: List<ID<*, *>>,
    val redundantStubIndexes: List<ID<*, *>>,
    val sharedIndexStats: SharedIndexStats,
  ) : AttachChunkResult()

  /** The chunk was made for other versions of the indexes. */
  object Incompatible : AttachChunkResult()
}
