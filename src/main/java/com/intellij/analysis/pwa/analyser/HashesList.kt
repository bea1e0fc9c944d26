package com.intellij.analysis.pwa.analyser

import it.unimi.dsi.fastutil.ints.IntArrayList
import java.util.function.IntConsumer

/**
 * Hashes of symbol names (or signatures), kept sorted and distinct where the analyser merges two lists.
 */
class HashesList(val storage: IntArrayList) {
  /**
   * Counts every stored hash; nothing here checks that the list is sorted or distinct.
   */
  val size: Int
    get() = storage.size

  fun forEach(consumer: IntConsumer) = storage.forEach(consumer)
}
