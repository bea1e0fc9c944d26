/*
 * A table key: a column list reported as ObjectKind.KEY. Primary status is not stored on the key.
 * isPrimary checks, by identity, whether the owning table's key set names this object as its
 * primary key, so moving the primary key changes the answer for both keys.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ObjectKind;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class DeTableKey extends DeColumnList {
  protected DeTableKey(@NotNull DeModel model) {
    super(model);
  }

  public DeTableKey(@NotNull String name, @NotNull DeTable table, @NotNull DeModel model) {
    super(name, table, model);
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeTableKey(model);
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeObject.DeCopier copier) {
    super.copyFrom(obj, withChildren, copier);
    return this;
  }

  @Override
  public boolean isAlteredIgnoringChild(@NotNull DeObject other,
                                        @NotNull Collection<? extends DeObject> children,
                                        @NotNull Collection<? extends DeObject> otherChildren) {
    // A key that gained or lost primary status counts as altered even when its columns match.
    return isPrimary() != ((DeTableKey)other).isPrimary() || super.isAlteredIgnoringChild(other, children, otherChildren);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.KEY;
  }

  public boolean isPrimary() {
    return table.keys.getPrimaryKey() == this;
  }
}
