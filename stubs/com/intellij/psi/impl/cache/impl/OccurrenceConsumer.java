// Stand-in for the IDE platform's OccurrenceConsumer: only what this project calls.
package com.intellij.psi.impl.cache.impl;

public class OccurrenceConsumer {
  public void addOccurrence(CharSequence charSequence, int start, int end, int occurrenceMask) {
  }
}
