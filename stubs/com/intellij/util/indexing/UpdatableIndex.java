// Stand-in for the IDE platform's UpdatableIndex: only what this project calls.
package com.intellij.util.indexing;

public interface UpdatableIndex<Key, Value, Input> {
}
