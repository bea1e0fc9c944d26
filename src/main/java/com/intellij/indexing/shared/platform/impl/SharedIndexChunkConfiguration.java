/*
 * Declares the application-wide service contract for shared index chunks. Callers obtain the
 * service through the static accessors. They set up chunk storage through initialize and shut it
 * down through shutdown. For a given index ID and file id, they can check whether a shared index
 * exists and read it through callbacks. They can also download chunks, or attach chunks that
 * already exist, to a project.
 */
package com.intellij.indexing.shared.platform.impl;

import com.intellij.indexing.shared.platform.api.ChunkDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.IndexedFile;
import com.intellij.util.indexing.UpdatableIndex;

import java.util.Collection;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public interface SharedIndexChunkConfiguration {
  static @NotNull SharedIndexChunkConfiguration getInstance() {
    return ApplicationManager.getApplication().getService(SharedIndexChunkConfiguration.class);
  }

  /**
   * Unlike getInstance, this uses getServiceIfCreated, so it never creates the service and returns
   * null when no instance exists yet.
   */
  static @Nullable SharedIndexChunkConfiguration getInstanceIfCreated() {
    return ApplicationManager.getApplication().getServiceIfCreated(SharedIndexChunkConfiguration.class);
  }

  /**
   * Returns the platform's infrastructure-extension result type, so chunk setup reports its
   * outcome in the same form used by file-based index startup.
   */
  FileBasedIndexInfrastructureExtension.@NotNull InitializationResult initialize();

  void dropMutableChunkStorage();

  void shutdown();

  boolean hasAnyChunk();

  boolean isSharedIndexAcceptable(@NotNull ID<?, ?> indexId, int fileId, @NotNull IndexedFile file);

  <Key, Value> boolean hasSharedIndex(@NotNull ID<Key, Value> indexId, int fileId);

  /**
   * The type parameter E lets a callback throw its own checked exception, which querySharedIndex
   * then declares and passes on to its caller.
   */
  @FunctionalInterface
  interface SharedIndexQuery<Key, Value, Result, E extends Exception> {
    Result calculate(@NotNull UpdatableIndex<Key, Value, FileContent> index) throws E;
  }

  /**
   * This differs from SharedIndexQuery only in returning a boolean rather than a caller-chosen
   * Result.
   */
  @FunctionalInterface
  interface SharedIndexProcessor<Key, Value, E extends Exception> {
    boolean process(@NotNull UpdatableIndex<Key, Value, FileContent> index) throws E;
  }

  <Key, Value, Result, E extends Exception> Result querySharedIndex(@NotNull ID<Key, Value> indexId,
                                                                    int fileId,
                                                                    @NotNull SharedIndexQuery<Key, Value, Result, E> query) throws E;

  <Key, Value, E extends Exception> boolean processSharedIndexes(@NotNull ID<Key, Value> indexId,
                                                                 @NotNull SharedIndexProcessor<Key, Value, E> processor) throws E;

  long tryEnumerateContentHash(@NotNull IndexedFile file);

  @NotNull DownloadIndexResult downloadChunk(@NotNull ChunkDescriptor descriptor,
                                             @Nullable Project project,
                                             @NotNull ProgressIndicator indicator);

  /**
   * Chunks are attached by name here, reported as a boolean. The overload below takes a numeric
   * chunk id and returns a collection of index IDs.
   */
  boolean attachExistingChunk(@NotNull Project project, @NotNull String chunkName);

  @NotNull Collection<ID<?, ?>> attachExistingChunk(final int chunkId, @NotNull Project project);

  boolean isAvailableChunk(@NotNull String chunkName);

  void markOpenChunksAsExcluded(boolean isExcluded);
}
