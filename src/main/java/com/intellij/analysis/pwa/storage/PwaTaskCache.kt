package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdList
import com.intellij.analysis.pwa.analyser.PwaHighPriorityFilesSuggester
import it.unimi.dsi.fastutil.ints.IntArrayList
import it.unimi.dsi.fastutil.ints.IntLinkedOpenHashSet

/**
 * The pending analysis work in memory; batches take the suggesters' files first.
 */
class PwaTaskCache(private val suggesters: List<PwaHighPriorityFilesSuggester>) : PwaPendingFiles() {
  /**
   * Up to [size] pending files, or null when none is pending. The files stay pending until their results are
   * submitted.
   */
  fun prepareBatch(size: Int): PwaFilesToAnalyse? {
    if (getFilesToAnalyseCount() == 0) return null
    val ordered = IntLinkedOpenHashSet()
    for (suggester in suggesters) {
      // Suggested files come first, but only those that are pending.
      suggester.suggestFiles().forEach { if (only.contains(it) || invalidating.contains(it)) ordered.add(it) }
    }
    // Then invalidating files before analyse-only ones; the linked set keeps the first position of
    // each id.
    invalidating.forEach { ordered.add(it) }
    only.forEach { ordered.add(it) }
    val batchOnly = IntArrayList()
    val batchInvalidating = IntArrayList()
    // E.g. size 2, suggested analyse-only 9, invalidating 4 and 5, gives analyse-only [9] and
    // invalidating [4].
    for (id in ordered.take(size)) {
      // Each id goes to the kind it is pending as, so an invalidating file is never downgraded.
      if (invalidating.contains(id)) batchInvalidating.add(id) else batchOnly.add(id)
    }
    return PwaFilesToAnalyse(FileIdList(batchOnly), FileIdList(batchInvalidating))
  }
}
