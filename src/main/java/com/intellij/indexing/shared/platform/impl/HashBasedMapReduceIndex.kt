package com.intellij.indexing.shared.platform.impl

import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.IdFilter
import com.intellij.util.indexing.UpdatableIndex
import com.intellij.util.indexing.ValueContainer
import java.io.ObjectInputFilter
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.function.IntFunction
import java.util.function.LongSupplier

/**
 * The read-only data of one index in a shared index chunk. The chunk keeps it by content hash id, not by file: for
 * each key, the value of each content that has it. [hashIdToFileIds] turns a hash id into the project's files of that
 * content, so queries answer by file id. The data is the file [DATA_FILE_NAME] in the index folder, written by
 * [write].
 */
class HashBasedMapReduceIndex<K, V>(
  indexDir: Path,
  private val sharedExtension: SharedIndexExtension<K, V>,
  private val hashIdToFileIds: IntFunction<IntArray>,
  private val modificationStampSupplier: LongSupplier,
) : UpdatableIndex<K, V, FileContent> {
  private val data: Map<K, Map<Int, V>> = read(indexDir.resolve(DATA_FILE_NAME))

  override fun getData(key: K): ValueContainer<V> {
    val byHash = data[key].orEmpty()
    return object : ValueContainer<V>() {
      override fun size(): Int = byHash.keys.sumOf { hashIdToFileIds.apply(it).size }

      override fun forEach(action: ContainerAction<in V>): Boolean =
        byHash.all { (hashId, value) -> hashIdToFileIds.apply(hashId).all { action.perform(it, value) } }
    }
  }

  /** The keys of the contents that some file of the project has. */
  override fun processAllKeys(processor: Processor<in K>, scope: GlobalSearchScope, idFilter: IdFilter?): Boolean =
    data.filterValues { byHash -> byHash.keys.any { hashIdToFileIds.apply(it).isNotEmpty() } }.keys.all { processor.process(it) }

  override fun getIndexedFileData(fileId: Int): Map<K, V> {
    val result = LinkedHashMap<K, V>()
    for ((key, byHash) in data) {
      for ((hashId, value) in byHash) {
        if (fileId in hashIdToFileIds.apply(hashId)) result[key] = value
      }
    }
    return result
  }

  override fun getModificationStamp(): Long = modificationStampSupplier.asLong

  override fun dispose() {
    sharedExtension.closeResources()
  }

  companion object {
    const val DATA_FILE_NAME: String = "data"

    @Suppress("UNCHECKED_CAST")
    private fun <K, V> read(file: Path): Map<K, Map<Int, V>> {
      if (!Files.isRegularFile(file)) return emptyMap()
      return ObjectInputStream(Files.newInputStream(file).buffered()).use {
        it.objectInputFilter = DATA_CLASSES
        it.readObject() as Map<K, Map<Int, V>>
      }
    }

    /** The classes [write] puts in the data: the maps, and keys and values of java.lang and java.util; no others are read. */
    private val DATA_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;kotlin.collections.*;!*")

    /** Writes an index's data of a chunk: for each key, the value by content hash id; keys and values of java.lang and java.util. */
    @JvmStatic
    fun <K, V> write(indexDir: Path, data: Map<K, Map<Int, V>>) {
      Files.createDirectories(indexDir)
      ObjectOutputStream(Files.newOutputStream(indexDir.resolve(DATA_FILE_NAME)).buffered()).use { it.writeObject(HashMap(data)) }
    }
  }
}
