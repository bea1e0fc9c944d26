/*
 * Fluent editor for a column: create makes a new column under a table in that table's model,
 * modify wraps an existing one. Setters change the column in place and return the builder for
 * chaining.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeTable;

import org.jetbrains.annotations.NotNull;

public class DeColumnBuilderRaw<Self extends DeColumnBuilderRaw<?>> extends DeBuilderBase<Self> implements DeColumnBuilder<Self> {
  protected final DeColumn myColumn;

  public static DeColumnBuilderRaw<?> create(@NotNull String name, @NotNull DeTable parent) {
    return modify(new DeColumn(name, parent, parent.model));
  }

  public static DeColumnBuilderRaw<?> modify(@NotNull DeColumn column) {
    return new DeColumnBuilderRawImpl(column);
  }

  /**
   * Returns the same column the builder edits, so later setter calls still change it.
   */
  public @NotNull DeColumn build() {
    return myColumn;
  }

  public Self withType(@NotNull String dataType) {
    myColumn.dataType = dataType;
    return self();
  }

  protected DeColumnBuilderRaw(@NotNull DeColumn column) {
    myColumn = column;
  }

  /**
   * Binds Self to itself so the factories return a concrete, chainable builder.
   */
  private static class DeColumnBuilderRawImpl extends DeColumnBuilderRaw<DeColumnBuilderRawImpl> {
    protected DeColumnBuilderRawImpl(@NotNull DeColumn column) {
      super(column);
    }
  }
}
