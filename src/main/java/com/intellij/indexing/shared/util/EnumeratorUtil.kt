/*
 * Adds every value of toMerge to baseEnumerator and returns a map from old ids to their ids in the
 * base. Ids that stay the same are left out, so callers treat missing keys as unchanged. Record
 * ids are gathered in full before any enumeration starts.
 */
package com.intellij.indexing.shared.util

import com.intellij.util.io.PersistentBTreeEnumerator
import com.intellij.util.io.PersistentEnumeratorBase
import it.unimi.dsi.fastutil.ints.Int2IntMap
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList

fun <D> mergeEnumerator(baseEnumerator: PersistentBTreeEnumerator<D>,
                        toMerge: PersistentBTreeEnumerator<D>): Int2IntMap {
  val diff = Int2IntOpenHashMap()
  val idsToBeMerged = IntArrayList()
  toMerge.traverseAllRecords(object : PersistentEnumeratorBase.RecordsProcessor() {
    override fun process(record: Int): Boolean {
      idsToBeMerged.add(record)
      return true
    }
  })

  for (idToBeMerged in idsToBeMerged) {
    // Records without a value are skipped and get no mapping.
    val data = toMerge.valueOf(idToBeMerged) ?: continue
    val newId = baseEnumerator.enumerate(data)
    if (idToBeMerged != newId) {
      diff.put(idToBeMerged, newId)
    }
  }
  return diff
}
