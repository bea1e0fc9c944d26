/*
 * Collects counters and per-index tallies during an index export, using atomic values and
 * concurrent or synchronized collections so several threads can update them. Its two methods turn
 * the per-index and per-file-type counts into maps sorted by name for reporting.
 */
package com.intellij.indexing.shared.generator.diagnostic

import com.intellij.indexing.shared.platform.impl.StubSharedIndexExtension
import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.tree.IStubFileElementType
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IndexInfrastructureVersionBase
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.SortedMap

class IndexExportStatistics {
  val totalNumberOfIndexedFiles = AtomicInteger()
  val totalSizeOfIndexedFiles = AtomicLong()

  val indexingTimeMs = AtomicLong()
  val totalTimeMs = AtomicLong()

  val indexSizeBytes = AtomicLong()

  val fileTypeToNumberOfIndexedFiles: ConcurrentMap<FileType, Int> = ConcurrentHashMap()
  val fbIndexToNumberOfIndexedFiles: ConcurrentMap<ID<*, *>, Int> =  ConcurrentHashMap()
  val stubIndexToNumberOfIndexedFiles: ConcurrentMap<ID<*, *>, Int> = ConcurrentHashMap()

  /**
   * These sets are wrapped with synchronizedSet, so single calls are synchronized, but iterating
   * over them still needs a manual synchronized block on the set.
   */
  val emptyFbiIndexes: MutableSet<ID<*, *>> = Collections.synchronizedSet(hashSetOf())
  val emptyStubIndexes: MutableSet<ID<*, *>> = Collections.synchronizedSet(hashSetOf())

  val fbIndexToDirectorySize: ConcurrentMap<ID<*, *>, Long> = ConcurrentHashMap()
  val stubIndexToDirectorySize: ConcurrentMap<ID<*, *>, Long> = ConcurrentHashMap()

  fun filedBasedIndexUsages(): SortedMap<String, Int> {
    // Each ID key becomes its name, and the result is sorted alphabetically; if two IDs share a
    // name, mapKeys keeps only the later entry's count.
    return fbIndexToNumberOfIndexedFiles.mapKeys { it.key.name }.toSortedMap()
  }

  // File types without a stub file element type are skipped.
  fun stubFileElementTypeUsages(): SortedMap<String, Int> {
    // Several file types can map to the same stub key; toMap then keeps the last count seen rather
    // than summing them.
    return fileTypeToNumberOfIndexedFiles.mapNotNull { (fileType, usages) ->
      val type = StubSharedIndexExtension.getFileElementType(fileType) as? IStubFileElementType<*>
      type?.let {
        IndexInfrastructureVersionBase.getStubFileElementTypeKey(it) to usages
      }
    }.toMap().toSortedMap()
  }
}
