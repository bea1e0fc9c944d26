/*
 * Wraps a file-based index extension with extra hooks for the shared index prebuilt environment: a
 * version of its own, resource opening and closing, and an input-file filter. The static helpers
 * choose the implementation: a stub-specific one for the stub updating index, otherwise a plain
 * wrapper that keeps every default. findExtensionAndOpen opens resources before returning the
 * extension. getFileBasedIndexVersion joins the base index version with the wrapper's version.
 */
package com.intellij.indexing.shared.platform.impl;

import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion;
import com.intellij.psi.stubs.StubUpdatingIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.IndexedFile;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Additional processing for index extension for the shared index prebuilt environment
 */
public interface SharedIndexExtension<K, V> {
  @NotNull
  FileBasedIndexExtension<K, V> getFileBasedIndexExtension();

  /**
   * Default version is 0, so a plain wrapper around an index of version 5 gives the version string
   * "5:0".
   */
  default int getVersion() {
    return 0;
  }

  /**
   * Default does nothing; findExtensionAndOpen calls this before handing the extension to its
   * caller.
   */
  default void openResources(@NotNull Path indexRoot,
                             boolean readOnly,
                             @NotNull SharedIndexInfrastructureVersion chunkVersion) {
  }

  default void closeResources() {
  }

  /**
   * By default every file is accepted.
   */
  default boolean acceptsInputFile(@NotNull IndexedFile file) {
    return true;
  }

  @NotNull
  static <K, V> SharedIndexExtension<K, V> findExtensionAndOpen(@NotNull FileBasedIndexExtension<K, V> originalExtension,
                                                                @NotNull Path indexRoot,
                                                                boolean readOnly,
                                                                @NotNull SharedIndexInfrastructureVersion chunkVersion) {
    SharedIndexExtension<K, V> extension = findExtension(originalExtension);
    extension.openResources(indexRoot, readOnly, chunkVersion);
    return extension;
  }

  @NotNull
  static <K, V> SharedIndexExtension<K, V> findExtension(@NotNull FileBasedIndexExtension<K, V> originalExtension) {
    // The stub updating index gets StubSharedIndexExtension; the unchecked cast is needed because
    // that class is not typed by K and V.
    return originalExtension.getName().equals(StubUpdatingIndex.INDEX_ID) ?
           (SharedIndexExtension<K, V>)new StubSharedIndexExtension() :
           new SharedIndexExtensionImpl<>(originalExtension);
  }

  @NotNull
  static Path getSharedIndexDir(@NotNull Path chunkRoot, @NotNull ID<?, ?> id) {
    // Each index gets a directory named after its ID under the chunk root; a root "/c" and an
    // index "a" give "/c/a".
    return chunkRoot.resolve(id.getName());
  }

  @NotNull
  static String getFileBasedIndexVersion(@NotNull FileBasedIndexExtension<?, ?> fileBasedIndexExtension) {
    // Because both numbers appear, bumping either the base index version or the shared extension
    // version changes the string; for example, 3 and 1 give "3:1".
    return fileBasedIndexExtension.getVersion() + ":" + findExtension(fileBasedIndexExtension).getVersion();
  }

  /**
   * Default wrapper used for every index except the stub updating index; it only holds the
   * original extension and keeps the interface defaults.
   */
  class SharedIndexExtensionImpl<K, V> implements SharedIndexExtension<K, V> {
    private final FileBasedIndexExtension<K, V> myOriginalExtension;

    SharedIndexExtensionImpl(@NotNull FileBasedIndexExtension<K, V> originalExtension) {myOriginalExtension = originalExtension;}

    @Override
    @NotNull
    public FileBasedIndexExtension<K, V> getFileBasedIndexExtension() {
      return myOriginalExtension;
    }
  }
}
