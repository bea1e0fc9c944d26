// Stand-in for the IDE platform's DataIndexer: only what this project calls.
package com.intellij.util.indexing;

import java.util.Map;

public interface DataIndexer<Key, Value, Data> {
  Map<Key, Value> map(Data inputData);
}
