package com.intellij.indexing.shared.platform.api

import java.io.Closeable
import java.nio.file.Path

/** Where the chunks of shared indexes are kept on the disk. */
interface SharedIndexStorage : Closeable {
  val storageId: String

  /**
   * Covers every chunk it holds: their total size in bytes and their count.
   */
  fun getSharedIndexStats(): SharedIndexStats

  fun isCompatibleChunk(chunkId: String): Boolean

  /** The root folder of the chunk's files, or null for a chunk this storage does not hold. */
  fun getChunkRoot(chunkId: String): Path?
}
