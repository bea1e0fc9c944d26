/*
 * Table child defined by a mutable list of columns, which getColumns returns directly.
 */
package com.intellij.database.schemaEditor.model;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class DeColumnList extends DeColumnListBase {
  public final List<DeColumn> columns = new ArrayList<>();

  protected DeColumnList(@NotNull DeModel model) {super(model);}

  public DeColumnList(@NotNull String name, @NotNull DeTable parent, @NotNull DeModel model) {super(name, parent, model);}

  @Override
  public @NotNull Iterable<DeColumn> getColumns() {
    return columns;
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier cp) {
    super.copyFrom(obj, withChildren, cp);
    // The list is replaced, not merged, and each column is copied through the copier without its
    // children.
    columns.clear();
    for (DeColumn column : ((DeColumnList)obj).columns) {
      columns.add(cp.copy(column, false));
    }
    return this;
  }
}
