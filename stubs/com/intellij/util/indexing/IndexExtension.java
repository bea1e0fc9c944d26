// Stand-in for the IDE platform's IndexExtension: only what this project calls.
package com.intellij.util.indexing;

public interface IndexExtension<Key, Value, Input> {
}
