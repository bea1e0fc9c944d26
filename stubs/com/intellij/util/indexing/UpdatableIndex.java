// Stand-in for the IDE platform's UpdatableIndex: an index that files are added to and read from; only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.util.Computable;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.impl.AbstractUpdateData;
import com.intellij.util.indexing.impl.InputDataDiffBuilder;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public interface UpdatableIndex<Key, Value, Input> {
  /** The update of the index by the input's data, done when the result is computed. */
  default Computable<Boolean> mapInputAndPrepareUpdate(int inputId, Input content) {
    return () -> true;
  }

  default void updateWithMap(AbstractUpdateData<Key, Value> updateData) throws StorageException {
  }

  default void setBufferingEnabled(boolean enabled) {
  }

  default void cleanupMemoryStorage() {
  }

  default void cleanupForNextTest() {
  }

  ValueContainer<Value> getData(Key key) throws StorageException;

  default boolean processAllKeys(Processor<? super Key> processor, GlobalSearchScope scope, IdFilter idFilter) throws StorageException {
    return true;
  }

  /**
   * A new lock on each call, unlike a platform index, which gives one lock that all its callers
   * share.
   */
  default ReadWriteLock getLock() {
    return new ReentrantReadWriteLock();
  }

  default Map<Key, Value> getIndexedFileData(int fileId) throws StorageException {
    return Map.of();
  }

  default void setIndexedStateForFile(int fileId, IndexedFile file) {
  }

  default void invalidateIndexedStateForFile(int fileId) {
  }

  default void setUnindexedStateForFile(int fileId) {
  }

  /**
   * Always NOT_INDEXED here, whatever state was set for the file before.
   */
  default FileIndexingState getIndexingStateForFile(int fileId, IndexedFile file) {
    return FileIndexingState.NOT_INDEXED;
  }

  default long getModificationStamp() {
    return 0;
  }

  default void removeTransientDataForFile(int inputId) {
  }

  default void removeTransientDataForKeys(int inputId, InputDataDiffBuilder<Key, Value> diffBuilder) {
  }

  default IndexExtension<Key, Value, Input> getExtension() {
    return null;
  }

  default void clear() throws StorageException {
  }

  default void dispose() {
  }

  default void flush() throws StorageException {
  }
}
