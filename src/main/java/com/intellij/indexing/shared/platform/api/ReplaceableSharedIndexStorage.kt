package com.intellij.indexing.shared.platform.api

import java.io.Closeable
import java.nio.file.Path

/** A storage of one chunk that a newer chunk file can take the place of. */
interface ReplaceableSharedIndexStorage : Closeable {
  val chunkId: String

  /**
   * The storage holds one chunk, so the new file takes the place of the current one.
   */
  fun replaceChunk(newChunk: Path)

  fun getSharedIndexStats(): SharedIndexStats

  fun isCompatibleChunk(chunkId: String): Boolean

  fun getChunkRoot(chunkId: String): Path?
}
