// Stand-in for the IDE platform's FileBasedIndexInfrastructureExtension: only what this project calls.
package com.intellij.util.indexing;

public interface FileBasedIndexInfrastructureExtension {
  enum InitializationResult {
    SUCCESSFULLY, INDEX_REBUILD_REQUIRED
  }
}
