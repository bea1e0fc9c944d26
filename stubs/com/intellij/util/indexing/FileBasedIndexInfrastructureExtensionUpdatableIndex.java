// Stand-in for the IDE platform's FileBasedIndexInfrastructureExtensionUpdatableIndex: only what this project calls.
package com.intellij.util.indexing;

public interface FileBasedIndexInfrastructureExtensionUpdatableIndex<Key, Value, Input> extends UpdatableIndex<Key, Value, Input> {
  @Override
  IndexInfrastructureExtensionUpdateComputation mapInputAndPrepareUpdate(int inputId, Input content);
}
