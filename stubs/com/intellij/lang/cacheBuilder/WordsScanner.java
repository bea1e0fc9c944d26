// Stand-in for the IDE platform's WordsScanner: only what this project calls.
package com.intellij.lang.cacheBuilder;

public interface WordsScanner {
  /**
   * Reports no words in this stub, while the platform's scanners pass each word found to the
   * processor.
   */
  default void processWords(@org.jetbrains.annotations.NotNull CharSequence fileText, com.intellij.util.Processor<? super WordOccurrence> processor) {
  }
}
