// Stand-in for the IDE platform's FileBasedIndexInfrastructureExtension: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.stubs.StubIndexKey;

import java.io.IOException;

/**
 * Every member has a body here, so an implementation may leave any of them out; the platform's
 * interface leaves most of these for each extension to supply, so this stub's fixed results (null,
 * false, SUCCESSFULLY, 0) hold only for it.
 */
public interface FileBasedIndexInfrastructureExtension {
  ExtensionPointName<FileBasedIndexInfrastructureExtension> EP_NAME =
    ExtensionPointName.create("com.intellij.fileBasedIndexInfrastructureExtension");

  enum InitializationResult {
    SUCCESSFULLY, INDEX_REBUILD_REQUIRED
  }

  /** Decides, for one project, whether a file's index data is already there. */
  interface FileIndexingStatusProcessor {
    default boolean shouldProcessUpToDateFiles() {
      return false;
    }

    default boolean processUpToDateFile(IndexedFile file, int inputId, ID<?, ?> indexId) {
      return true;
    }

    default boolean tryIndexFileWithoutContent(IndexedFile file, int inputId, ID<?, ?> indexId) {
      return false;
    }

    default boolean hasIndexForFile(VirtualFile file, int inputId, FileBasedIndexExtension<?, ?> extension) {
      return false;
    }
  }

  default FileIndexingStatusProcessor createFileIndexingStatusProcessor(Project project) {
    return null;
  }

  default <K, V> UpdatableIndex<K, V, FileContent> combineIndex(FileBasedIndexExtension<K, V> indexExtension,
                                                               UpdatableIndex<K, V, FileContent> baseIndex) throws IOException {
    return null;
  }

  default void onFileBasedIndexVersionChanged(ID<?, ?> indexId) {
  }

  default void onStubIndexVersionChanged(StubIndexKey<?, ?> indexId) {
  }

  default InitializationResult initialize(String indexLayoutId) {
    return InitializationResult.SUCCESSFULLY;
  }

  default String getPersistentStateRoot() {
    return null;
  }

  default void resetPersistentState() {
  }

  default void resetPersistentState(ID<?, ?> indexId) {
  }

  default void shutdown() {
  }

  default int getVersion() {
    return 0;
  }
}
