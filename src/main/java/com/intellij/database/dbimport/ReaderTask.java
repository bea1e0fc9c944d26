package com.intellij.database.dbimport;

import com.intellij.database.psi.DbElement;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.openapi.progress.ProgressIndicator;

import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.DoubleAdder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    /**
     * Preparing POISON throws, so a consumer must recognize it before calling prepare.
     */
    Result POISON = info -> {
      throw new IllegalStateException("the end of an import has no importer");
    };

    @NotNull
    Importer prepare(@NotNull ImportInfo info);
  }

  /** The rows of the input in batches of the size, each inserted into the table on the connection when prepared, then POISON. */
  public static @NotNull Queue<Result> read(@NotNull ObjectsInput input, int batchSize, @Nullable DbElement target,
                                            @NotNull Connection connection, @NotNull DeTable table) {
    Queue<Result> results = new ArrayDeque<>();
    List<Object[]> rows = input.getRows();
    // batchSize must be at least 1: at 0 the loop never ends, below 0 subList throws. E.g. 5 rows
    // at 2 give batches 0-2, 2-4 and 4-5.
    for (int i = 0; i < rows.size(); i += batchSize) {
      // subList is a view, so the rows list must not change in size until every batch is written.
      ObjectsInput batch = new ObjectsInput(rows.subList(i, Math.min(rows.size(), i + batchSize)));
      // Nothing is written here; the insert runs only when the prepared importer's importRows is
      // called.
      results.add(info -> () -> DataImporter.importRows(target, connection, table, batch, info));
    }
    // Always added last, even for no rows, so the end of the run is always marked.
    results.add(Result.POISON);
    return results;
  }

  /** The importers of the results in turn, until POISON. */
  public static @NotNull ImporterGenerator generator(@NotNull Queue<Result> results, @NotNull ImportInfo info,
                                                     @NotNull ImportErrorHandler handler) {
    return new BaseImporterGenerator(info, handler) {
      @Override
      @NotNull Result receiveParameters() {
        // remove throws on an empty queue, so POISON must be met before the queue runs out.
        return results.remove();
      }
    };
  }
}
