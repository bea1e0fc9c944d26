/*
 * Base for objects that belong to a table. The owning table serves as the parent, starts as
 * DeTable.STUB until the constructor or copyFrom sets it, and is copied through the copier without
 * its children.
 */
package com.intellij.database.schemaEditor.model;

import org.jetbrains.annotations.NotNull;

public abstract class DeTableChild extends DeObject {
  public @NotNull DeTable table = DeTable.STUB;

  protected DeTableChild(@NotNull DeModel model) {
    super(model);
  }

  public DeTableChild(@NotNull String name, @NotNull DeTable table, @NotNull DeModel model) {
    super(name, model);
    this.table = table;
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeObject.DeCopier copier) {
    super.copyFrom(obj, withChildren, copier);
    table = copier.copy(((DeTableChild)obj).table, false);
    return this;
  }

  @Override
  public @NotNull DeObject getParent() {
    return table;
  }
}
