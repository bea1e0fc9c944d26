package com.intellij.analysis.pwa.analyser

import com.intellij.analysis.pwa.declared.SymbolHashesList

/**
 * What the analysis keeps of a file itself: the symbols it declares, whether it has problems, and what the analysis
 * depended on (the file's modification count, the hash of the providers' ids and of their versions).
 */
class PwaFileOwnState(
  val declaredSymbols: SymbolHashesList,
  val hasProblems: Boolean,
  val providersNameHash: Int,
  val providerVersionFingerprint: Int,
  val modCountAtMomentOfAnalysis: Int = 0
) {
  /**
   * A new state with every other field unchanged, stamped with the file's modification count.
   */
  fun withModCount(modCount: Int): PwaFileOwnState =
    PwaFileOwnState(declaredSymbols, hasProblems, providersNameHash, providerVersionFingerprint, modCount)
}
