package com.intellij.database.actions;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.dbimport.ImportInfo;
import com.intellij.database.dbimport.ReaderTask;
import com.intellij.database.dbimport.ui.component.ImportComponent;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.schemaEditor.model.DeTable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Import of data into a database table.
 */
public final class ImportAction {
  /**
   * Holds only the nested type.
   */
  private ImportAction() {
  }

  /** A kind of import source: what the import editor shows for it, the table it suggests and how its rows are read. */
  public interface InputType {
    /**
     * The title of the import editor for this kind of source.
     */
    @NotNull String getDialogTitle();

    /** The data source the rows come from; null for a source outside any database. */
    @Nullable DasDataSource getProducerSystem();

    /**
     * The engine of the source.
     */
    @NotNull Dbms getDbms();

    /** The new target table for the source columns; rows, when given, show what the columns hold. */
    @NotNull DeTable createNewTable(@NotNull ImportEditorContext context,
                                    @NotNull List<? extends ColumnDescriptor> descriptors,
                                    @Nullable List<DataConsumer.Row> rows);

    /**
     * How the rows of the source are read under the given import settings.
     */
    @NotNull ReaderTask.Input createInput(@NotNull ImportInfo info);

    /** The parts of the import editor, in the order they are shown. */
    @NotNull List<ImportComponent<?, ?>> getComponents(@NotNull ImportEditorContext context);
  }
}
