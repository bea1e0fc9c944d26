package com.intellij.analysis.pwa.analyser

import it.unimi.dsi.fastutil.ints.IntAVLTreeSet
import it.unimi.dsi.fastutil.ints.IntArrayList

/**
 * The analysis of one file: its own state and the hashes of the symbol names it uses (its dependencies).
 */
class PwaFileState(val ownState: PwaFileOwnState, val dependencies: HashesList) {
  /** The state of a file that two providers analysed: the union of both, provider hashes combined in order. */
  fun merge(other: PwaFileState): PwaFileState {
    // The provider hashes depend on order: merging A into B gives 31*b+a, merging B into A gives
    // 31*a+b.
    val own = PwaFileOwnState(
      ownState.declaredSymbols.merge(other.ownState.declaredSymbols),
      ownState.hasProblems || other.ownState.hasProblems,
      31 * ownState.providersNameHash + other.ownState.providersNameHash,
      31 * ownState.providerVersionFingerprint + other.ownState.providerVersionFingerprint,
      ownState.modCountAtMomentOfAnalysis
    )
    // The tree set sorts the union and drops repeats, e.g. [3, 7] and [5, 7] give [3, 5, 7].
    val deps = IntAVLTreeSet(dependencies.storage)
    deps.addAll(other.dependencies.storage)
    return PwaFileState(own, HashesList(IntArrayList(deps)))
  }

  fun withModCount(modCount: Int): PwaFileState = PwaFileState(ownState.withModCount(modCount), dependencies)
}
