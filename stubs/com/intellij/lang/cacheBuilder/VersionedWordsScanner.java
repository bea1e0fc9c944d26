// Stand-in for the IDE platform's VersionedWordsScanner: only what this project calls.
package com.intellij.lang.cacheBuilder;

public abstract class VersionedWordsScanner implements WordsScanner {
  public int getVersion() {
    return 0;
  }
}
