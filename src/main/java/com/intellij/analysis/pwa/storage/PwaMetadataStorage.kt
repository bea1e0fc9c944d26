package com.intellij.analysis.pwa.storage

import it.unimi.dsi.fastutil.ints.Int2IntMap
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap

/**
 * The modification counts of the module (.iml) files, by file id, as of the last scan. Kept in memory.
 */
class PwaMetadataStorage {
  private val modCounts = Int2IntOpenHashMap()

  fun clear() = modCounts.clear()

  /**
   * Adds or replaces counts; ids missing from the map keep their old counts.
   */
  fun putAll(map: Int2IntMap) = modCounts.putAll(map)

  /**
   * Equal only when the same ids map to the same counts, so adding or removing a module makes it
   * differ.
   */
  fun isSame(map: Int2IntMap): Boolean = modCounts == map

  fun close() {}
}
