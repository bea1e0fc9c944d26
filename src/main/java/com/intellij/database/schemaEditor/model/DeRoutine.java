/*
 * Wraps a routine in the schema editor's model and keeps the kind of the database element it
 * stands for.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model wrapper for a routine; its arguments point back at it.
 */
public class DeRoutine extends DeWrapperImpl<BasicElement> {
  public DeRoutine(@NotNull DeModel model) {
    super(model);
  }

  public DeRoutine(@NotNull String name, @NotNull DeModel model, @Nullable DeObject parent) {
    super(name, model, parent);
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    // DeCopier calls copyFrom on this right away, which fills in the name, comment and origin.
    return new DeRoutine(model);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    // An object with no database element behind it, such as one made in the editor, reads as
    // ROUTINE.
    return getPrevKind(ObjectKind.ROUTINE);
  }
}
