/*
 * Wraps one index of one shared-index chunk as a closeable unit. Impl opens a hash-based
 * map-reduce index stored under the chunk root, while Empty exposes an empty index. Closing either
 * one disposes its index. The companion keeps one StorageLockContext per chunk id and makes it the
 * thread-local storage lock context only while a given operation runs.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.UpdatableIndex
import com.intellij.util.io.FilePageCache
import com.intellij.util.io.PagedFileStorage
import com.intellij.util.io.StorageLockContext
import java.io.Closeable
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.function.LongSupplier
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal sealed class SharedIndex<K, V>(val indexName: ID<K, V>, val chunkId: Int) : Closeable {
  abstract val index: UpdatableIndex<K, V, FileContent>

  /**
   * Disposes whichever index the subclass exposes; for Empty that is the value
   * EmptyIndex.getInstance() returns.
   */
  override fun close() {
    index.dispose()
  }

  class Impl<K, V>(
    chunkRoot: Path,
    indexId: ID<K, V>,
    chunkId: Int,
    private val originalExtension: FileBasedIndexExtension<K, V>,
    private val hashIndex: FileContentHashIndex,
    private val chunkVersion: SharedIndexInfrastructureVersion
  ) : SharedIndex<K, V>(indexId, chunkId) {
    val chunkPath: Path = SharedIndexExtension.getSharedIndexDir(chunkRoot, indexId)

    /**
     * Built inside the chunk's lock context, so storage opened by findExtensionAndOpen and the
     * index constructor runs with it set. The hash-to-file-ids function is scoped to this chunkId,
     * and the stamp supplier reads hashIndex's current modification stamp on every call.
     */
    override val index: HashBasedMapReduceIndex<K, V> = withReadWriteStorageLock(chunkId) {
      HashBasedMapReduceIndex(chunkPath, SharedIndexExtension.findExtensionAndOpen(originalExtension, chunkPath, true, chunkVersion),
                              hashIndex.getHashIdToFileIdsFunction(chunkId), LongSupplier { hashIndex.modificationStamp })
    }
  }

  class Empty<K, V>(indexName: ID<K, V>, chunkId: Int) : SharedIndex<K, V>(indexName, chunkId) {
    override val index: UpdatableIndex<K, V, FileContent>
      get() = EmptyIndex.getInstance()
  }

  companion object {
    /**
     * One context per chunk id, created on first use and reused afterwards; nothing in this class
     * removes entries.
     */
    private val sharedIndexLock = ConcurrentHashMap<Int, StorageLockContext>()

    @JvmStatic
    fun <T> withReadWriteStorageLock(chunkId: Int, operation: () -> T): T {
      // Nested use is refused: a thread that already has a context set, from this method or
      // elsewhere, fails before anything is changed.
      if (PagedFileStorage.THREAD_LOCAL_STORAGE_LOCK_CONTEXT.get() != null) {
        throw AssertionError("reentrant storage lock option set-up")
      }

      try {
        PagedFileStorage.THREAD_LOCAL_STORAGE_LOCK_CONTEXT.set(sharedIndexLock.computeIfAbsent(chunkId) {
          StorageLockContext(FilePageCache(), true, true, false)
        })

        return operation()
      }
      finally {
        // Cleared even when operation throws, so the thread leaves with no context and can call
        // this method again.
        PagedFileStorage.THREAD_LOCAL_STORAGE_LOCK_CONTEXT.remove()
      }
    }
  }
}
