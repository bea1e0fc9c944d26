package com.intellij.database.datagrid;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Helpers of data grids. */
public final class DataGridUtil {
  private DataGridUtil() {
  }

  /**
   * The column of the name: the first of exactly that name, else (unless case sensitive) the first of that name in
   * another case; an index of -1 when none is.
   */
  public static @NotNull ModelIndex<DataConsumer.Column> findColumn(@NotNull DataGridListModel model, @NotNull String name,
                                                                    boolean caseSensitive) {
    List<DataConsumer.Column> columns = model.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      if (name.equals(columns.get(i).name)) return ModelIndex.forColumn(model, i);
    }
    if (!caseSensitive) {
      for (int i = 0; i < columns.size(); i++) {
        if (name.equalsIgnoreCase(columns.get(i).name)) return ModelIndex.forColumn(model, i);
      }
    }
    return ModelIndex.forColumn(model, -1);
  }
}
