/*
 * Supplies an import whose rows are already in memory as object arrays, and reuses the parent's
 * table creation. Each createInput call wraps the same stored list in a new ObjectsInput, ignoring
 * the import info. The editor gets settings, DDL preview and table editor components.
 */
package com.intellij.database.dbimport;

import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dbimport.ui.ImportSettingsComponent;
import com.intellij.database.dbimport.ui.component.DdlPreviewComponent;
import com.intellij.database.dbimport.ui.component.ImportComponent;
import com.intellij.database.dbimport.ui.database.DatabaseTableEditorComponent;
import com.intellij.database.model.DasTable;
import com.intellij.database.psi.DbDataSource;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Table input for object data already held in memory as rows of object arrays.
 */
public class CachedDataInputType extends AbstractDataInputType {
  /**
   * Held by reference, not copied, so later changes the caller makes to the list are seen by
   * inputs created afterwards.
   */
  private final List<Object[]> myRows;

  public CachedDataInputType(@NotNull DbDataSource dbDataSource,
                             @NotNull LocalDataSource localDataSource,
                             @NotNull String name,
                             @NotNull List<Object[]> rows,
                             @Nullable DasTable table) {
    super(dbDataSource, localDataSource, name, table);
    myRows = rows;
  }

  @Override
  public @NotNull ReaderTask.Input createInput(@NotNull ImportInfo info) {
    return new ObjectsInput(myRows);
  }

  @Override
  public @NotNull List<ImportComponent<?, ?>> getComponents(@NotNull ImportEditorContext context) {
    // Arrays.asList yields a fixed-size list, with the components in this order.
    return Arrays.asList(new ImportSettingsComponent(context), new DdlPreviewComponent(context), new DatabaseTableEditorComponent(context));
  }
}
