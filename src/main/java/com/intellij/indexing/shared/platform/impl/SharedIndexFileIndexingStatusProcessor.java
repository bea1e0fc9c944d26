/*
 * Decides, per file and index, whether data from an attached shared index chunk can stand in for
 * local indexing. The chunk associated with a file comes from its FileContentHashIndex, where -1
 * means none. The first time a chunk is seen it is attached, and every content-dependent index the
 * chunk did not supply is recorded as invalidated for that chunk. Files hitting an invalidated or
 * unacceptable chunk index have their data cleared and their indexed state dropped so they are
 * indexed again. The collections are synchronized or concurrent because these callbacks can run on
 * several threads.
 */
package com.intellij.indexing.shared.platform.impl;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.SystemProperties;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileBasedIndexImpl;
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.IndexedFile;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.ints.IntSets;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class SharedIndexFileIndexingStatusProcessor implements FileBasedIndexInfrastructureExtension.FileIndexingStatusProcessor {
  /**
   * Defaults to true; when the property is false, tryIndexFileWithoutContent always returns false
   * without touching the index.
   */
  private static final boolean SHARED_INDEX_USES_METADATA_HASHES = SystemProperties.getBooleanProperty("shared.index.uses.metadata.hashes", true);

  /**
   * Chunk ids already attached through this processor, checked so that processUpToDateFile
   * attaches a chunk only on first sight.
   */
  @NotNull private final IntSet myAttachedChunks;
  /**
   * Chunk and index pairs that the chunk did not supply when it was attached; a hit here forces
   * reindexing.
   */
  @NotNull private final Set<IndexChunk> myInvalidatedChunkIndexes;
  @NotNull private final FileBasedIndexImpl myFileBasedIndex;
  @NotNull private final Project myProject;

  SharedIndexFileIndexingStatusProcessor(@NotNull Project project) {
    myAttachedChunks = IntSets.synchronize(new IntOpenHashSet());
    myInvalidatedChunkIndexes = ContainerUtil.newConcurrentSet();
    myFileBasedIndex = (FileBasedIndexImpl)FileBasedIndex.getInstance();
    myProject = project;
  }

  @Override
  public boolean hasIndexForFile(@NotNull VirtualFile file, int inputId, @NotNull FileBasedIndexExtension<?, ?> extension) {
    // Indexes that do not read file content are never served from a shared index.
    if (!extension.dependsOnFileContent()) return false;
    int chunkId = FileContentHashIndex.getFileContentHashIndex(extension.getName()).getAssociatedChunkId(inputId, file);
    // -1 means no chunk is associated with the file; otherwise the chunk must actually hold data
    // for this index.
    return chunkId != -1 && SharedIndexChunkConfiguration.getInstance().hasSharedIndex(extension.getName(), chunkId);
  }

  @Override
  public boolean shouldProcessUpToDateFiles() {
    // With no chunks configured there is nothing to check, so up-to-date files are skipped.
    return SharedIndexChunkConfiguration.getInstance().hasAnyChunk();
  }

  @Override
  public boolean processUpToDateFile(@NotNull IndexedFile file, int inputId, @NotNull ID<?, ?> indexId) {
    // check if entry is actual
    int chunkId = FileContentHashIndex.getFileContentHashIndex(indexId).getAssociatedChunkId(inputId, file.getFile());
    // No associated chunk means the entry is local, so the file is kept as up to date.
    if (chunkId == -1) return true;

    final boolean shouldAttach = !myAttachedChunks.contains(chunkId);
    if (shouldAttach) {
      // attachExistingChunk returns the indexes the chunk supplies. For example, if chunk 7
      // supplies only index A, the pair (7, B) is stored as invalidated, and a later file in chunk
      // 7 checked for index B is reindexed.
      Collection<ID<?, ?>> attachedChunkIndexIds = SharedIndexChunkConfiguration.getInstance().attachExistingChunk(chunkId,
                                                                                                                   myProject);
      Collection<ID<?, ?>> allContentDependentIndexes =
        ((FileBasedIndexImpl)FileBasedIndex.getInstance()).getContentDependentIndexes();
      for (ID<?, ?> id : allContentDependentIndexes) {
        if (!attachedChunkIndexIds.contains(id)) myInvalidatedChunkIndexes.add(new IndexChunk(chunkId, id));
      }
      myAttachedChunks.add(chunkId);
    }
    IndexChunk chunk = new IndexChunk(chunkId, indexId);
    boolean isInvalidatedChunk = myInvalidatedChunkIndexes.contains(chunk);

    // The update for null content is computed in a non-cancelable section so it is not left
    // half-applied. Dropping the indexed state then makes the file get indexed again, and false
    // reports that it is no longer up to date.
    if (isInvalidatedChunk || !SharedIndexChunkConfiguration.getInstance().isSharedIndexAcceptable(indexId, chunkId, file)) {
      // perform reindexing
      ProgressManager.getInstance().executeNonCancelableSection(
        () -> FileContentHashIndex.getFileContentHashIndex(indexId).mapInputAndPrepareUpdate(inputId, null).compute());
      myFileBasedIndex.dropNontrivialIndexedStates(inputId, indexId);
      return false;
    }
    return true;
  }

  @Override
  public boolean tryIndexFileWithoutContent(@NotNull IndexedFile file, int inputId, @NotNull ID<?, ?> indexId) {
    // The flag is checked first, so with it off the index is never cast or queried. The cast
    // relies on combineIndex below wrapping content-dependent indexes in CompositeInvertedIndex.
    return ProgressManager.getInstance().computeInNonCancelableSection(
      () -> SHARED_INDEX_USES_METADATA_HASHES && ((CompositeInvertedIndex)myFileBasedIndex.getIndex(indexId)).tryIndexWithoutContent(inputId, file));
  }

  /**
   * Value key for a chunk and index pair, used for lookups in the invalidated set.
   */
  private static class IndexChunk {
    private final int myChunkId;
    private final ID<?, ?> myIndexId;

    private IndexChunk(int id, ID<?, ?> indexId) {
      myChunkId = id;
      myIndexId = indexId;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      IndexChunk chunk = (IndexChunk)o;
      if (myChunkId != chunk.myChunkId) return false;
      if (!Objects.equals(myIndexId, chunk.myIndexId)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = myChunkId;
      // A null index id hashes as 0, so chunk 3 with a null id gives 93.
      result = 31 * result + (myIndexId != null ? myIndexId.hashCode() : 0);
      return result;
    }
  }
}
