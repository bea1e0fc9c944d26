/*
 * Column-list table child reported as ObjectKind.KEY; emptyClone creates a DeConstraint so copies
 * keep this concrete type.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;

public class DeConstraint extends DeColumnList {
  public DeConstraint(@NotNull DeModel model) {
    super(model);
  }

  public DeConstraint(@NotNull String name, @NotNull DeTable parent, @NotNull DeModel model) {
    super(name, parent, model);
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeConstraint(model);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.KEY;
  }
}
