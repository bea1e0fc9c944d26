/*
 * Implements ReplaceableSharedIndexStorage for the single chunk named by chunkId, which is the
 * only state it holds.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.platform.api.ReplaceableSharedIndexStorage
import com.intellij.indexing.shared.platform.api.SharedIndexStats
import java.nio.file.Path

class ReplaceableZipStorage(
  override val chunkId: String
) : ReplaceableSharedIndexStorage {
  override fun replaceChunk(newChunk: Path) {
    TODO("Not yet implemented")
  }

  override fun getSharedIndexStats(): SharedIndexStats {
    TODO("Not yet implemented")
  }

  override fun isCompatibleChunk(chunkId: String): Boolean {
    TODO("Not yet implemented")
  }

  override fun getChunkRoot(chunkId: String): Path? {
    TODO("Not yet implemented")
  }

  override fun close() {
    TODO("Not yet implemented")
  }
}
