// Stand-in for the IDE platform's BundledDictionaryProvider: only what this project calls.
package com.intellij.spellchecker;

public interface BundledDictionaryProvider {
  String[] getBundledDictionaries();
}
