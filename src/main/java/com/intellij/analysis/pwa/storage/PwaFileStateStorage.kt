package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.FileIdSet
import com.intellij.analysis.pwa.analyser.HashesList
import com.intellij.analysis.pwa.analyser.PwaFileOwnState
import com.intellij.analysis.pwa.analyser.PwaFileState
import com.intellij.analysis.pwa.declared.SymbolHashesList
import it.unimi.dsi.fastutil.ints.Int2ObjectMap
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntOpenHashSet

/**
 * The analysed states of the project's files, the symbol names each file depends on, and symbols declared outside
 * the files (by id). The daemon calls it under its lock. Kept in memory.
 */
class PwaFileStateStorage {
  /**
   * Not synchronized; the daemon's lock guards every call.
   */
  private val states = Int2ObjectOpenHashMap<PwaFileState>()
  private val globalSymbols = Int2ObjectOpenHashMap<SymbolHashesList>()

  fun isEmpty(): Boolean = states.isEmpty()

  fun clear() {
    states.clear()
    globalSymbols.clear()
  }

  /**
   * Rebuilt on each call by a full pass over all states.
   */
  val allFilesWithProblems: List<PwaFileStateWithId>
    get() = states.int2ObjectEntrySet().filter { it.value.ownState.hasProblems }.map { PwaFileStateWithId(it.intKey, it.value) }

  fun getGlobalSymbols(id: Int): SymbolHashesList? = globalSymbols.get(id)

  fun setGlobalSymbols(id: Int, symbols: SymbolHashesList) {
    globalSymbols.put(id, symbols)
  }

  /** The files that use any of the symbol names, in ascending id order. */
  fun findFilesWithDependencies(hashes: HashesList): FileIdSet {
    // Hashed for fast lookup, so the input need not be sorted.
    val wanted = IntOpenHashSet(hashes.storage)
    val files = IntArrayList()
    for (entry in states.int2ObjectEntrySet()) {
      // Scans every file's whole dependency list, so the cost grows with all the stored
      // dependencies.
      if (entry.value.dependencies.storage.any { it in wanted }) files.add(entry.intKey)
    }
    // Sorted so the result is in ascending id order, whatever order the hash map gives.
    files.sort(null)
    return FileIdSet(files)
  }

  fun getState(fileId: Int): PwaFileOwnState? = states.get(fileId)?.ownState

  /** The own states of those files that have one. */
  fun getStates(files: FileIdList): Int2ObjectMap<PwaFileOwnState> {
    val result = Int2ObjectOpenHashMap<PwaFileOwnState>()
    files.forEach { id -> states.get(id)?.let { result.put(id, it.ownState) } }
    return result
  }

  /** A file without a state (deleted, or analysed by no provider) is dropped. */
  fun updateStates(results: Iterable<PwaFileStateWithId>) {
    for (result in results) {
      val state = result.state
      // A later result for the same file replaces the earlier one.
      if (state == null) states.remove(result.fileId) else states.put(result.fileId, state)
    }
  }

  fun close() {}
}
