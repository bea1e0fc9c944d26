// Stand-in for the IDE platform's IndexingDataKeys: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.util.Key;

public final class IndexingDataKeys {
  public static final Key<Boolean> REBUILD_REQUESTED = Key.create("index.rebuild.requested");
}
