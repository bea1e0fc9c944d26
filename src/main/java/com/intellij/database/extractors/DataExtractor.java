package com.intellij.database.extractors;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.util.CharOut;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Writes rows of a result as text of some format. */
public interface DataExtractor {
  /** Writes the rows, limited to the columns given by their indices in allColumns. */
  void extract(@NotNull CharOut out, @NotNull Dbms dbms, @NotNull ExtractionConfig config, @NotNull List<DataConsumer.Column> allColumns,
               @NotNull List<DataConsumer.Row> rows, int @NotNull ... columns);
}
