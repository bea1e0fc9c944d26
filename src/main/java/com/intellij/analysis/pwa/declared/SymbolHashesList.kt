package com.intellij.analysis.pwa.declared

import com.intellij.analysis.pwa.analyser.HashesList
import it.unimi.dsi.fastutil.ints.IntArrayList
import java.util.TreeMap

/**
 * Symbols a file declares: sorted, distinct name hashes and, at the same index, the hash of each symbol's signature.
 */
class SymbolHashesList(val nameHashes: HashesList, val signatureHashes: HashesList) {
  /** Both lists' symbols; a name declared in both gets the two signatures combined. */
  fun merge(other: SymbolHashesList): SymbolHashesList {
    // The tree map keeps the names sorted and distinct, which the class relies on.
    val byName = TreeMap<Int, Int>()
    for (list in listOf(this, other)) {
      for (i in 0 until list.nameHashes.size) {
        val signature = list.signatureHashes.storage.getInt(i)
        // A name in both lists gets 31*a+b, with this list's signature first; e.g. 2 and 5 give
        // 67.
        byName.merge(list.nameHashes.storage.getInt(i), signature) { a, b -> 31 * a + b }
      }
    }
    return SymbolHashesList(HashesList(IntArrayList(byName.keys)), HashesList(IntArrayList(byName.values)))
  }
}
