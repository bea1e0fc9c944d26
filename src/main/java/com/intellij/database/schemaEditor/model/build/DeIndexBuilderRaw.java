/*
 * Fluent editor for an index. create makes a new index under a table in that table's model, and
 * modify wraps an existing index. addItem and setUnique change that index in place and return the
 * builder. build returns that same index, not a copy.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.model.DasIndex;
import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeIndex;
import com.intellij.database.schemaEditor.model.DeTable;

import org.jetbrains.annotations.NotNull;

public class DeIndexBuilderRaw<Self extends DeIndexBuilderRaw<?>> extends DeBuilderBase<Self> implements DeIndexBuilder<Self> {
  private final DeIndex myIndex;

  public static DeIndexBuilderRaw<?> create(@NotNull String name, @NotNull DeTable parent) {
    return modify(new DeIndex(name, parent, parent.model));
  }

  public static DeIndexBuilderRaw<?> modify(@NotNull DeIndex index) {
    return new DeIndexBuilderRawImpl(index);
  }

  public @NotNull DeIndex build() {
    return myIndex;
  }

  protected DeIndexBuilderRaw(@NotNull DeIndex index) {
    myIndex = index;
  }

  /**
   * Each call adds one item with its own sorting to the index's items.
   */
  public Self addItem(@NotNull DeColumn col, @NotNull DasIndex.Sorting sorting) {
    myIndex.items.add(new DeIndex.Item(col, sorting));
    return self();
  }

  /**
   * Replaces the previous flag; calling it again with false clears it.
   */
  public Self setUnique(boolean unique) {
    myIndex.unique = unique;
    return self();
  }

  /**
   * Closes Self on itself so the factories have a concrete type.
   */
  private static class DeIndexBuilderRawImpl extends DeIndexBuilderRaw<DeIndexBuilderRawImpl> {
    protected DeIndexBuilderRawImpl(@NotNull DeIndex index) {
      super(index);
    }
  }

}
