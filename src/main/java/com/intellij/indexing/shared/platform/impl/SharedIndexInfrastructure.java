/*
 * Connects shared indexes to the file-based index infrastructure. It creates a status processor
 * per project, and it wraps each content-dependent index in a CompositeInvertedIndex. It also
 * manages persistent state under the shared index configuration root, guarded by a version file.
 * initialize compares the stored version with the current one; on a mismatch it clears state and
 * requests a rebuild. The chunk configuration's own initialization result is then merged in.
 */
package com.intellij.indexing.shared.platform.impl;

import com.intellij.indexing.shared.download.SharedIndexDownloadHistoryStore;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.UpdatableIndex;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SharedIndexInfrastructure implements FileBasedIndexInfrastructureExtension {
  /**
   * getVersion adds this to REBUILD_COUNTER, giving 6 + 1 = 7; raising either value makes the next
   * initialize see a mismatch and reset.
   */
  public static final int SHARED_INDEX_INFRASTRUCTURE_VERSION = 6;
  private static final int REBUILD_COUNTER = 1;
  /**
   * Returned by readPersistedVersion on any I/O failure, including a missing version file.
   */
  private static final int NULL_VERSION = -1;
  private static final String SHARED_INDEX_INFRASTRUCTURE_VERSION_FILE_NAME = "version";
  private static final Logger LOG = Logger.getInstance(SharedIndexInfrastructure.class);

  @Override
  public FileBasedIndexInfrastructureExtension.FileIndexingStatusProcessor createFileIndexingStatusProcessor(
    @NotNull Project project) {
    return new SharedIndexFileIndexingStatusProcessor(project);
  }

  @Override
  public @Nullable <K, V> UpdatableIndex<K, V, FileContent> combineIndex(@NotNull FileBasedIndexExtension<K, V> indexExtension,
                                                                         @NotNull UpdatableIndex<K, V, FileContent> baseIndex)
    throws IOException {
    // Returning null leaves indexes that do not depend on content unwrapped.
    return indexExtension.dependsOnFileContent() ? new CompositeInvertedIndex<>(indexExtension.getName(), baseIndex) : null;
  }

  @Override
  public void onFileBasedIndexVersionChanged(@NotNull ID<?, ?> indexId) {
  }

  @Override
  public void onStubIndexVersionChanged(@NotNull StubIndexKey<?, ?> indexId) {
  }

  @Override
  public @NotNull InitializationResult initialize(@Nullable String indexLayoutId) {
    InitializationResult versionReadResult;
    int version = readPersistedVersion();
    // A missing version file and a missing configuration root mean nothing was stored yet, so the
    // version is simply written. If the root exists but the file is unreadable, -1 differs from 7
    // and the reset branch runs.
    if (version == NULL_VERSION && !Files.exists(SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot())) {
      persistVersion();
      versionReadResult = InitializationResult.SUCCESSFULLY;
    }
    else if (version != getVersion()) {
      LOG.info("Shared index version updated from " + version + " to " + getVersion());
      // A rebuild is requested even if the reset below fails; the failure is only logged.
      versionReadResult = InitializationResult.INDEX_REBUILD_REQUIRED;
      try {
        resetPersistentState();
      }
      catch (Exception e) {
        LOG.error(e);
      }
    }
    else {
      versionReadResult = InitializationResult.SUCCESSFULLY;
    }
    // The chunk configuration is initialized on every branch, and the result is a rebuild if
    // either this version check or the configuration asks for one.
    InitializationResult initializationResult = SharedIndexChunkConfiguration.getInstance()
      .initialize();
    return versionReadResult != InitializationResult.INDEX_REBUILD_REQUIRED
           && initializationResult != InitializationResult.INDEX_REBUILD_REQUIRED ?
           InitializationResult.SUCCESSFULLY :
           InitializationResult.INDEX_REBUILD_REQUIRED;
  }

  @Override
  public @NotNull String getPersistentStateRoot() {
    return "shared_indexes";
  }

  @Override
  public void resetPersistentState() {
    // Each later step is guarded separately, so a failure is logged and the remaining steps still
    // run; the version is written last.
    ApplicationManager.getApplication().getService(SharedIndexDownloadHistoryStore.class).reset();
    Path sharedIndexConfigurationRoot = SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot();

    try (Stream<Path> stream = Files.list(sharedIndexConfigurationRoot)) {
      stream.forEach(p -> {
        String fileName = p.getFileName().toString();
        // Only files with this prefix are deleted; other entries in the configuration root are
        // left.
        if (fileName.startsWith("shared.index.hashes.")) {
          FileUtil.deleteWithRenaming(p.toFile());
        }
      });
    }
    catch (Exception e) {
      LOG.error(e);
    }

    try {
      SharedIndexChunkConfiguration.getInstance().dropMutableChunkStorage();
    }
    catch (Exception e) {
      LOG.error(e);
    }
    persistVersion();
    LOG.info("Shared index persistent data has been cleared");
  }

  @Override
  public void resetPersistentState(@NotNull ID<?, ?> indexId) {
    // Clears only the content hash index directory belonging to this index.
    FileUtil.deleteWithRenaming(
      FileContentHashIndex.getFileContentHashIndexDir(HashIndexKey.createHashIndexKey(indexId)).toFile());
  }

  @Override
  public synchronized void shutdown() {
    runSafe(() -> {
      // getInstanceIfCreated avoids creating the configuration just to shut it down; if none
      // exists, nothing happens.
      SharedIndexChunkConfiguration sharedIndexChunkConfiguration = SharedIndexChunkConfiguration.getInstanceIfCreated();
      if (sharedIndexChunkConfiguration != null) {
        sharedIndexChunkConfiguration.shutdown();
      }
    });
  }

  @Override
  public int getVersion() {
    return SHARED_INDEX_INFRASTRUCTURE_VERSION + REBUILD_COUNTER;
  }

  private void persistVersion() {
    persistVersion(getVersion());
  }

  private static void persistVersion(int version) {
    try {
      Files.createDirectories(getVersionFile().getParent());
      // doIOOperation retries opening the stream. Failed attempts before the last return null, and
      // the last attempt rethrows, which is caught below and logged. So the stream is non-null
      // inside the block.
      try (DataOutputStream os = FileUtilRt.doIOOperation(lastAttempt -> {
        try {
          return new DataOutputStream(Files.newOutputStream(getVersionFile()));
        }
        catch (IOException ex) {
          if (lastAttempt) throw ex;
        }
        return null;
      })) {
        assert os != null;
        // Written with DataInputOutputUtil.writeINT to match readINT in readPersistedVersion.
        DataInputOutputUtil.writeINT(os, version);
      }
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  private static int readPersistedVersion() {
    Path versionFile = getVersionFile();
    try (DataInputStream in = new DataInputStream(Files.newInputStream(versionFile))) {
      return DataInputOutputUtil.readINT(in);
    }
    catch (IOException e) {
      return NULL_VERSION;
    }
  }

  private static @NotNull Path getVersionFile() {
    return SharedIndexChunkConfigurationImpl.getSharedIndexConfigurationRoot()
      .resolve(SHARED_INDEX_INFRASTRUCTURE_VERSION_FILE_NAME);
  }

  /**
   * Logs any exception instead of propagating it, so shutdown does not throw.
   */
  private static void runSafe(Runnable r) {
    try {
      r.run();
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }
}
