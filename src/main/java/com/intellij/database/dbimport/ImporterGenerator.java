package com.intellij.database.dbimport;

import org.jetbrains.annotations.Nullable;

/**
 * Makes the importers of an import run, one a batch of read rows; null ends the run.
 */
public interface ImporterGenerator {
  /**
   * Null once the run has no more batches; the caller stops asking then.
   */
  @Nullable
  ReaderTask.Importer generate();

  void start();

  void stop();
}
