/*
 * Wraps a DeTableKey so columns can be added in a fluent chain before the key is returned. create
 * makes a new key whose parent and model come from the given table, and modify wraps an existing
 * key. build returns the same wrapped instance that addColumn changed.
 */
package com.intellij.database.schemaEditor.model.build;

import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.schemaEditor.model.DeTableKey;

import org.jetbrains.annotations.NotNull;

/**
 * Creates keys instances.
 *
 * @see DeKeyBuilder
 */
public class DeKeyBuilderRaw<Self extends DeKeyBuilderRaw<?>> extends DeBuilderBase<Self> implements DeKeyBuilder<Self> {
  protected final DeTableKey myKey;

  public static DeKeyBuilderRaw<?> create(@NotNull String name, @NotNull DeTable parent) {
    return modify(new DeTableKey(name, parent, parent.model));
  }

  public static DeKeyBuilderRaw<?> modify(@NotNull DeTableKey index) {
    return new DeKeyBuilderRawImpl(index);
  }

  @NotNull
  public DeTableKey build() {
    return myKey;
  }

  protected DeKeyBuilderRaw(@NotNull DeTableKey index) {
    myKey = index;
  }

  @Override
  public Self addColumn(@NotNull DeColumn col) {
    myKey.columns.add(col);
    return self();
  }

  /**
   * Binds Self to itself so that self() has a concrete type and the static factories can
   * instantiate the generic builder.
   */
  private static class DeKeyBuilderRawImpl extends DeKeyBuilderRaw<DeKeyBuilderRawImpl> {
    protected DeKeyBuilderRawImpl(@NotNull DeTableKey index) {
      super(index);
    }
  }
}
