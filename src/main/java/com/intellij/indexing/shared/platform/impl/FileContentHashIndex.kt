package com.intellij.indexing.shared.platform.impl

import com.intellij.openapi.util.Computable
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IdFilter
import com.intellij.util.indexing.UpdatableIndex
import com.intellij.util.indexing.ValueContainer
import java.util.concurrent.ConcurrentHashMap

/**
 * For one index: the project's files by the composite hash id of their content, the id under which attached shared
 * index chunks keep the index data of that content.
 */
class FileContentHashIndex private constructor() : UpdatableIndex<Long, Void, FileContent> {
  private val filesByHash = ConcurrentHashMap<Long, MutableSet<Int>>()

  /** A file without content leaves the index. */
  override fun mapInputAndPrepareUpdate(inputId: Int, content: FileContent?): Computable<Boolean> = Computable {
    if (content == null) filesByHash.values.forEach { it.remove(inputId) }
    true
  }

  override fun getData(key: Long): ValueContainer<Void> {
    val files = filesByHash[key]?.toList().orEmpty()
    return object : ValueContainer<Void>() {
      override fun size(): Int = files.size

      override fun forEach(action: ContainerAction<in Void>): Boolean = files.all { action.perform(it, null) }
    }
  }

  override fun processAllKeys(processor: Processor<in Long>, scope: GlobalSearchScope, idFilter: IdFilter?): Boolean =
    filesByHash.entries.filter { it.value.isNotEmpty() }.all { processor.process(it.key) }

  companion object {
    private val indexes = ConcurrentHashMap<ID<*, *>, FileContentHashIndex>()

    @JvmStatic
    fun getFileContentHashIndex(indexId: ID<*, *>): FileContentHashIndex = indexes.computeIfAbsent(indexId) { FileContentHashIndex() }
  }
}
