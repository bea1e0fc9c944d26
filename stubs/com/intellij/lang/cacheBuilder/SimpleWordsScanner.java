// Stand-in for the IDE platform's SimpleWordsScanner: only what this project calls.
package com.intellij.lang.cacheBuilder;

/**
 * Inherits the empty scan, so it reports no words, unlike the platform's scanner, which splits the
 * text into words.
 */
public class SimpleWordsScanner implements WordsScanner {
}
