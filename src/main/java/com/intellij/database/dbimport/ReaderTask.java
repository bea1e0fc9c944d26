package com.intellij.database.dbimport;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.atomic.DoubleAdder;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the rows of an import source and hands them on in batches to be written.
 */
public final class ReaderTask {
  private ReaderTask() {
  }

  /** A source of rows. */
  public interface Input {
    /** Shows the progress of the run; adder counts the rows written. */
    @NotNull
    ImportIndicatorUpdater getIndicatorUpdater(@NotNull ProgressIndicator indicator, @NotNull DoubleAdder adder, @NotNull ImportInfo info);
  }

  /** Writes one batch of rows. */
  public interface Importer {
    void importRows() throws Exception;
  }

  /** What a reader hands on: a batch to write, or POISON, which ends the run. */
  public interface Result {
    Result POISON = info -> {
      throw new IllegalStateException("the end of an import has no importer");
    };

    @NotNull
    Importer prepare(@NotNull ImportInfo info);
  }
}
