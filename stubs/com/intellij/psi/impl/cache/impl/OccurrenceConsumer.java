// Stand-in for the IDE platform's OccurrenceConsumer: only what this project calls.
package com.intellij.psi.impl.cache.impl;

public class OccurrenceConsumer {
  private final java.util.Map<com.intellij.psi.search.IndexPattern, Integer> myTodoOccurrences = new java.util.LinkedHashMap<>();

  /**
   * Dropped here; the platform records identifier occurrences.
   */
  public void addOccurrence(CharSequence charSequence, int start, int end, int occurrenceMask) {
  }

  public void incTodoOccurrence(com.intellij.psi.search.IndexPattern pattern) {
    myTodoOccurrences.merge(pattern, 1, Integer::sum);
  }

  /** The to-do patterns counted, with their counts. */
  public java.util.Map<com.intellij.psi.search.IndexPattern, Integer> getTodoOccurrences() {
    return myTodoOccurrences;
  }
}
