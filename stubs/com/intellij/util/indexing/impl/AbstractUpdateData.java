// Stand-in for the IDE platform's AbstractUpdateData: only what this project calls.
package com.intellij.util.indexing.impl;

public abstract class AbstractUpdateData<Key, Value> {
}
