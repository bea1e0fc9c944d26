/*
 * Combines a base UpdatableIndex with a secondary index that subclasses supply, so one file-based
 * index answers from both stores. Updates for a file are prepared as two deferred computations:
 * the secondary index is tried first, and when it reports the file's data as provided, the base
 * index is mapped with null content instead of the real content. Reads merge the base and
 * secondary values for each key, list keys from the base and then the secondary index, and outside
 * indexing prefer the secondary per-file data. Locking, stamps, buffering and indexed-state
 * tracking go to the base index alone, while clear, dispose and flush reach both through
 * try/finally so the second call still runs if the first throws.
 */
package com.intellij.indexing.composite;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.SystemProperties;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexImpl;
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtensionUpdatableIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.FileIndexingState;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.IdFilter;
import com.intellij.util.indexing.IndexExtension;
import com.intellij.util.indexing.IndexInfrastructureExtensionUpdateComputation;
import com.intellij.util.indexing.IndexedFile;
import com.intellij.util.indexing.IndexingDataKeys;
import com.intellij.util.indexing.IndexingStamp;
import com.intellij.util.indexing.StorageException;
import com.intellij.util.indexing.UpdatableIndex;
import com.intellij.util.indexing.ValueContainer;
import com.intellij.util.indexing.impl.AbstractUpdateData;
import com.intellij.util.indexing.impl.InputDataDiffBuilder;
import com.intellij.util.indexing.impl.MergedValueContainer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/*
  An index that combines a base UpdatableIndex with a secondary index supplied by an index
  infrastructure extension. Queries merge the data of both; when the secondary index provides
  the data for a file, the base index does not keep that file's content data.
 */


public abstract class CompositeInvertedIndexBase<Key, Value> implements FileBasedIndexInfrastructureExtensionUpdatableIndex<Key, Value, FileContent> {
  /**
   * The base index owns the lock, modification stamp, extension and per-file indexed state; every
   * pass-through override below forwards to it.
   */
  protected final @NotNull UpdatableIndex<Key, Value, FileContent> myBaseIndex;
  /**
   * Used here only to mark a file's stamp current for this index when the extension provides its
   * data.
   */
  protected final ID<Key, Value> myId;

  public CompositeInvertedIndexBase(@NotNull ID<Key, Value> id, @NotNull UpdatableIndex<Key, Value, FileContent> baseIndex) throws IOException {
    myId = id;
    myBaseIndex = baseIndex;
  }

  /**
   * Picks how each store is updated for one file. Null content, or a file flagged for rebuild,
   * removes the file from the secondary index and maps the base index with that same content.
   * Otherwise the secondary index decides, through its flag, whether the base index gets the
   * content or null.
   */
  @Override
  public final @NotNull IndexInfrastructureExtensionUpdateComputation mapInputAndPrepareUpdate(int inputId, @Nullable FileContent content) {
    Computable<Boolean> secondaryIndexUpdate;
    boolean isIndexProvided = false;
    Computable<Boolean> baseIndexUpdate;
    if (content == null || IndexingDataKeys.REBUILD_REQUESTED.isIn(content.getFile())) {
      secondaryIndexUpdate = removeFromSecondaryIndex(inputId);
      baseIndexUpdate = updateBaseIndex(inputId, content);
    } else {
      IndexInfrastructureUpdate indexInfrastructureUpdate = tryToMapWithSecondaryIndex(inputId, content);
      secondaryIndexUpdate = indexInfrastructureUpdate.update;
      isIndexProvided = indexInfrastructureUpdate.isIndexProvided;
      if (isIndexProvided)
        baseIndexUpdate = updateBaseIndex(inputId, null); // data comes from the secondary index, drop it from the base index
      else
        baseIndexUpdate = updateBaseIndex(inputId, content);
    }

    // The secondary update runs first, and && short-circuits, so a false or null result from it
    // skips the base update and the whole computation yields false; Boolean.TRUE.equals also
    // treats a null result as failure. The flag goes to the caller, which can later pass it to the
    // three-argument setIndexedStateForFile.
    return new IndexInfrastructureExtensionUpdateComputation(() -> Boolean.TRUE.equals(secondaryIndexUpdate.get()) && Boolean.TRUE.equals(baseIndexUpdate.get()), isIndexProvided);
  }

  /**
   * The returned flag alone decides whether the base index keeps this file's content data.
   */
  protected abstract @NotNull IndexInfrastructureUpdate tryToMapWithSecondaryIndex(int inputId, @NotNull FileContent content);

  /**
   * The sink may be called any number of times, including zero; each container it receives joins
   * the merged result in getData.
   */
  protected abstract void getSecondaryIndexData(@NotNull Key key, Consumer<ValueContainer<Value>> sink) throws StorageException;

  @Override
  public final void updateWithMap(@NotNull AbstractUpdateData<Key, Value> updateData) throws StorageException {
    myBaseIndex.updateWithMap(updateData);
  }

  @Override
  public final void setBufferingEnabled(boolean enabled) {
    myBaseIndex.setBufferingEnabled(enabled);
  }

  @Override
  public final void cleanupMemoryStorage() {
    myBaseIndex.cleanupMemoryStorage();
  }

  @Override
  @TestOnly
  public final void cleanupForNextTest() {
    myBaseIndex.cleanupForNextTest();
  }

  @Override
  public final @NotNull ValueContainer<Value> getData(@NotNull Key key) throws StorageException {
    // The base container is always added first. Example: if the secondary index passes two
    // containers to the sink, the merged container wraps three.
    List<ValueContainer<Value>> from = new SmartList<>();
    from.add(myBaseIndex.getData(key));
    getSecondaryIndexData(key, from::add);
    return new MergedValueContainer<>(from);
  }

  @Override
  public final boolean processAllKeys(@NotNull Processor<? super Key> processor,
                                      @NotNull GlobalSearchScope scope,
                                      @Nullable IdFilter idFilter) throws StorageException {
    // Stops as soon as the processor returns false on a base key. Keys are not deduplicated, so a
    // key held by both stores reaches the processor twice.
    if (!myBaseIndex.processAllKeys(processor, scope, idFilter)) return false;
    return processAllKeysBySecondaryIndex(processor, scope, idFilter);
  }

  protected abstract boolean processAllKeysBySecondaryIndex(@NotNull Processor<? super Key> processor,
                                                               @NotNull GlobalSearchScope scope,
                                                               @Nullable IdFilter idFilter) throws StorageException;

  @Override
  public final @NotNull ReadWriteLock getLock() {
    return myBaseIndex.getLock();
  }

  @Override
  public final @NotNull Map<Key, Value> getIndexedFileData(int fileId) throws StorageException {
    // While a file is being indexed, only the base data is returned. Asking for a different file
    // id than the one being indexed is logged (a warning in unit-test mode, an error otherwise),
    // but the base data is still returned.
    VirtualFile indexedFile = FileBasedIndex.getInstance().getFileBeingCurrentlyIndexed();

    if (indexedFile != null) {
      int indexedFileId = FileBasedIndex.getFileId(indexedFile);
      Map<Key, Value> indexedFileData = myBaseIndex.getIndexedFileData(fileId);
      if (indexedFileId != fileId) {
        String errorMessage = "Indexing process should not rely on non-indexed file data.\n" +
                              "Indexing file = " + indexedFile.getPath() + ", file id = " + indexedFileId + ", queried file id = " + fileId;
        if (ApplicationManager.getApplication().isUnitTestMode()) FileBasedIndexImpl.LOG.warn(errorMessage);
        else FileBasedIndexImpl.LOG.error(errorMessage);
      }
      return indexedFileData;
    } else {
      // A non-null secondary result wins outright; null falls back to the base index.
      Map<Key, Value> fileData = getSecondaryIndexFileData(fileId);
      if (fileData != null) return fileData;
      return myBaseIndex.getIndexedFileData(fileId);
    }
  }
  protected abstract @Nullable Map<Key, Value> getSecondaryIndexFileData(int fileId) throws StorageException;

  /**
   * When the extension provides the data, the base index is marked as holding nothing for the
   * file, yet the stamp for myId is set current so the file still counts as indexed for this
   * index.
   */
  public final void setIndexedStateForFile(int fileId, @NotNull IndexedFile file, boolean isProvidedByInfrastructureExtension) {
    if (isProvidedByInfrastructureExtension) {
      myBaseIndex.setUnindexedStateForFile(fileId);
      IndexingStamp.setFileIndexedStateCurrent(fileId, myId);
    } else {
      myBaseIndex.setIndexedStateForFile(fileId, file);
    }
  }

  @Override
  public final void setIndexedStateForFile(int fileId, @NotNull IndexedFile file) {
    myBaseIndex.setIndexedStateForFile(fileId, file);
  }

  @Override
  public final void invalidateIndexedStateForFile(int fileId) {
    myBaseIndex.invalidateIndexedStateForFile(fileId);
  }

  @Override
  public final void setUnindexedStateForFile(int fileId) {
    myBaseIndex.setUnindexedStateForFile(fileId);
  }

  @Override
  public final @NotNull FileIndexingState getIndexingStateForFile(int fileId, @NotNull IndexedFile file) {
    return myBaseIndex.getIndexingStateForFile(fileId, file);
  }

  @Override
  public final long getModificationStamp() {
    return myBaseIndex.getModificationStamp();
  }

  @Override
  public final void removeTransientDataForFile(int inputId) {
    myBaseIndex.removeTransientDataForFile(inputId);
  }

  @Override
  public final void removeTransientDataForKeys(int inputId, @NotNull InputDataDiffBuilder<Key, Value> diffBuilder) {
    myBaseIndex.removeTransientDataForKeys(inputId, diffBuilder);
  }

  @Override
  public final @NotNull IndexExtension<Key, Value, FileContent> getExtension() {
    return myBaseIndex.getExtension();
  }

  @Override
  public final void clear() throws StorageException {
    // The base index is cleared even if clearing the secondary index throws. If both throw, the
    // exception from the finally block replaces the earlier one.
    try {
      clearSecondaryIndex();
    } finally {
      myBaseIndex.clear();
    }
  }
  protected abstract void clearSecondaryIndex() throws StorageException;

  @Override
  public final void dispose() {
    try {
      disposeSecondaryIndex();
    } finally {
      myBaseIndex.dispose();
    }
  }
  protected abstract void disposeSecondaryIndex();

  @Override
  public final void flush() throws StorageException {
    // Flush runs in the opposite order to clear and dispose: base first, then secondary.
    try {
      myBaseIndex.flush();
    } finally {
      flushSecondaryIndex();
    }
  }
  protected abstract void flushSecondaryIndex() throws StorageException;

  protected abstract @NotNull Computable<Boolean> removeFromSecondaryIndex(int inputId);

  protected final @NotNull Computable<Boolean> updateBaseIndex(int inputId, @Nullable FileContent content) {
    // When the system property is true, base mapping is skipped and replaced by a computation
    // returning true, so only the secondary index receives data. The property is read on every
    // call.
    @NotNull Computable<Boolean> result = mustUseOnlyIndexInfrastructureExtension() ? () -> true : myBaseIndex.mapInputAndPrepareUpdate(inputId, content);
    return result;
  }

  private static boolean mustUseOnlyIndexInfrastructureExtension() {
    return SystemProperties.getBooleanProperty("idea.use.only.index.infrastructure.extension", false);
  }

  /**
   * Carries the secondary index's decision and its deferred update. mapInputAndPrepareUpdate reads
   * the private fields directly, which Java permits from the enclosing class.
   */
  public static class IndexInfrastructureUpdate {
    private final boolean isIndexProvided;
    private final Computable<Boolean> update;

    public IndexInfrastructureUpdate(boolean isIndexProvided, Computable<Boolean> update) {
      this.isIndexProvided = isIndexProvided;
      this.update = update;
    }
  }

  @VisibleForTesting
  public final @NotNull UpdatableIndex<Key, Value, FileContent> getBaseIndex() {
    return myBaseIndex;
  }
}
