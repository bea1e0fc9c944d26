package com.intellij.indexing.shared.platform.impl;

import com.intellij.indexing.composite.CompositeInvertedIndexBase;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.IdFilter;
import com.intellij.util.indexing.IndexedFile;
import com.intellij.util.indexing.StorageException;
import com.intellij.util.indexing.UpdatableIndex;
import com.intellij.util.indexing.ValueContainer;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A content-dependent index joined with the shared index chunks: a file whose content hash an attached chunk knows
 * takes its data from the chunk (through the index's content hash index), any other file is indexed by the base index.
 */
final class CompositeInvertedIndex<Key, Value> extends CompositeInvertedIndexBase<Key, Value> {
  private final FileContentHashIndex myHashIndex;

  CompositeInvertedIndex(@NotNull ID<Key, Value> id, @NotNull UpdatableIndex<Key, Value, FileContent> baseIndex) throws IOException {
    super(id, baseIndex);
    // All composite indexes with the same id share one hash index instance.
    myHashIndex = FileContentHashIndex.getFileContentHashIndex(id);
  }

  /** The chunk's content hash id of the file, where a chunk that has this index and accepts the file knows it; else 0. */
  private long findSharedContentHash(@NotNull IndexedFile file) {
    SharedIndexChunkConfiguration configuration = SharedIndexChunkConfiguration.getInstance();
    long hash = configuration.tryEnumerateContentHash(file);
    // 0 means that no attached chunk knows this content.
    if (hash == 0) return 0;
    // The high 32 bits of the composite id name the chunk.
    int chunkId = FileContentHashIndex.chunkIdOf(hash);
    // The chunk must also hold this index and accept the file; otherwise the file is left to the
    // base index.
    return configuration.hasSharedIndex(myId, chunkId) && configuration.isSharedIndexAcceptable(myId, chunkId, file) ? hash : 0;
  }

  @Override
  protected @NotNull IndexInfrastructureUpdate tryToMapWithSecondaryIndex(int inputId, @NotNull FileContent content) {
    long hash = findSharedContentHash(content);
    // Without a shared hash the file is removed from the hash index, so a file whose content
    // changed no longer takes data from a chunk.
    return hash == 0 ? new IndexInfrastructureUpdate(false, myHashIndex.mapInputAndPrepareUpdate(inputId, null))
                     : new IndexInfrastructureUpdate(true, myHashIndex.update(inputId, hash));
  }

  /** Takes the file's data from a chunk by a hash that needs no content; false where no chunk has it. */
  boolean tryIndexWithoutContent(int inputId, @NotNull IndexedFile file) {
    long hash = findSharedContentHash(file);
    if (hash == 0) return false;
    // If the hash index update fails, the file's indexed state is left unset.
    if (!myHashIndex.update(inputId, hash).compute()) return false;
    // The file is marked indexed only after the hash index holds it.
    setIndexedStateForFile(inputId, file, true);
    return true;
  }

  @Override
  protected void getSecondaryIndexData(@NotNull Key key, Consumer<ValueContainer<Value>> sink) throws StorageException {
    // Every attached chunk with this index adds its values; returning true never ends the walk
    // early.
    SharedIndexChunkConfiguration.getInstance().<Key, Value, StorageException>processSharedIndexes(myId, index -> {
      sink.accept(index.getData(key));
      return true;
    });
  }

  @Override
  protected boolean processAllKeysBySecondaryIndex(@NotNull Processor<? super Key> processor,
                                                   @NotNull GlobalSearchScope scope,
                                                   @Nullable IdFilter idFilter) throws StorageException {
    return SharedIndexChunkConfiguration.getInstance().<Key, Value, StorageException>processSharedIndexes(
      myId, index -> index.processAllKeys(processor, scope, idFilter));
  }

  @Override
  protected @Nullable Map<Key, Value> getSecondaryIndexFileData(int fileId) throws StorageException {
    int chunkId = myHashIndex.getAssociatedChunkId(fileId, null);
    // -1 means the file takes no data from any chunk.
    if (chunkId == -1) return null;
    return SharedIndexChunkConfiguration.getInstance().<Key, Value, Map<Key, Value>, StorageException>querySharedIndex(
      myId, chunkId, index -> index.getIndexedFileData(fileId));
  }

  @Override
  protected void clearSecondaryIndex() {
    // Only the file-to-hash mapping is cleared; the chunks stay attached.
    myHashIndex.clear();
  }

  /**
   * Nothing to release: the hash index lives in memory and is shared per index id.
   */
  @Override
  protected void disposeSecondaryIndex() {
  }

  @Override
  protected void flushSecondaryIndex() {
  }

  @Override
  protected @NotNull Computable<Boolean> removeFromSecondaryIndex(int inputId) {
    // Same as an update without content: the file leaves the hash index.
    return myHashIndex.mapInputAndPrepareUpdate(inputId, null);
  }
}
