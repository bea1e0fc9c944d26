package com.intellij.indexing.shared.platform.impl

import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IdFilter
import com.intellij.util.indexing.UpdatableIndex
import com.intellij.util.indexing.ValueContainer
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.function.IntFunction

/**
 * For one index: the project's files by the composite hash id of their content, the id under which attached shared
 * index chunks keep the index data of that content. A composite hash id is the chunk id in the high 32 bits and the
 * chunk's content hash id in the low ones.
 */
class FileContentHashIndex private constructor() : UpdatableIndex<Long, Void, FileContent> {
  /**
   * Changed together with hashByFile in update and remove, so each file is in at most one hash
   * set.
   */
  private val filesByHash = ConcurrentHashMap<Long, MutableSet<Int>>()
  private val hashByFile = ConcurrentHashMap<Int, Long>()
  private val modifications = AtomicLong()

  /** A file without content leaves the index. */
  override fun mapInputAndPrepareUpdate(inputId: Int, content: FileContent?): Computable<Boolean> = Computable {
    // Only removal happens here; a file gets a hash only through update.
    if (content == null) remove(inputId)
    true
  }

  /** The file's content is the one of the composite hash id. */
  fun update(inputId: Int, compositeHash: Long): Computable<Boolean> = Computable {
    // Dropping the old hash first keeps the file in at most one set.
    remove(inputId)
    filesByHash.computeIfAbsent(compositeHash) { ConcurrentHashMap.newKeySet() }.add(inputId)
    hashByFile[inputId] = compositeHash
    modifications.incrementAndGet()
    true
  }

  private fun remove(inputId: Int) {
    val hash = hashByFile.remove(inputId) ?: return
    // Emptied sets stay in the map, and processAllKeys skips them.
    filesByHash[hash]?.remove(inputId)
    // Only an actual removal advances the stamp.
    modifications.incrementAndGet()
  }

  /** The chunk whose data the file takes, or -1. */
  fun getAssociatedChunkId(inputId: Int, file: VirtualFile?): Int = hashByFile[inputId]?.let { chunkIdOf(it) } ?: -1

  /** For a chunk: its content hash id to the files of that content. */
  fun getHashIdToFileIdsFunction(chunkId: Int): IntFunction<IntArray> =
    IntFunction { hashId -> filesByHash[compositeHash(chunkId, hashId)]?.toIntArray() ?: IntArray(0) }

  override fun getModificationStamp(): Long = modifications.get()

  override fun getData(key: Long): ValueContainer<Void> {
    // A snapshot taken here, so later updates do not show in the returned container.
    val files = filesByHash[key]?.toList().orEmpty()
    return object : ValueContainer<Void>() {
      override fun size(): Int = files.size

      override fun forEach(action: ContainerAction<in Void>): Boolean = files.all { action.perform(it, null) }
    }
  }

  override fun processAllKeys(processor: Processor<in Long>, scope: GlobalSearchScope, idFilter: IdFilter?): Boolean =
    filesByHash.entries.filter { it.value.isNotEmpty() }.all { processor.process(it.key) }

  override fun clear() {
    filesByHash.clear()
    hashByFile.clear()
    modifications.incrementAndGet()
  }

  companion object {
    /**
     * One instance per index id, created on first request and never removed.
     */
    private val indexes = ConcurrentHashMap<ID<*, *>, FileContentHashIndex>()

    @JvmStatic
    fun getFileContentHashIndex(indexId: ID<*, *>): FileContentHashIndex = indexes.computeIfAbsent(indexId) { FileContentHashIndex() }

    @JvmStatic
    fun compositeHash(chunkId: Int, hashId: Int): Long = (chunkId.toLong() shl 32) or (hashId.toLong() and 0xFFFFFFFFL)

    /**
     * ushr gives back a chunk id whose top bit was set unchanged.
     */
    @JvmStatic
    fun chunkIdOf(compositeHash: Long): Int = (compositeHash ushr 32).toInt()

    /** The folder of the index's content hashes under the shared index configuration root. */
    @JvmStatic
    fun getFileContentHashIndexDir(key: HashIndexKey): Path =
      SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot().resolve(key.folderName)
  }
}
