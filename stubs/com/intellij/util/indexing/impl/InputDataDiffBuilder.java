// Stand-in for the IDE platform's InputDataDiffBuilder: only what this project calls.
package com.intellij.util.indexing.impl;

public abstract class InputDataDiffBuilder<Key, Value> {
}
