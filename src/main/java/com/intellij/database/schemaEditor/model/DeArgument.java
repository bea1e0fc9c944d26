/*
 * Models a routine argument in the editable schema model. It keeps a link to its owning routine
 * and reports that routine as its parent. The direction comes from the database object being
 * edited, if there is one, and copying carries the routine link over through the copier.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeArgument extends DeObject {
  public DeRoutine routine;

  public DeArgument(@NotNull DeModel model) {
    super(model);
  }

  public DeArgument(@NotNull String name, @NotNull DeModel model, @Nullable DeRoutine parent) {
    super(name, model);
    routine = parent;
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeArgument(model);
  }

  @Override
  public @Nullable DeObject getParent() {
    return routine;
  }

  public @NotNull ArgumentDirection getArgumentDirection() {
    // With no edited database object the argument counts as IN. Otherwise the edited object is
    // cast to DasArgument and its direction is used.
    ArgumentDirection direction = getEditedObject() == null ? ArgumentDirection.IN :
                                  ((DasArgument)getEditedObject()).getArgumentDirection();
    return direction;
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier cp) {
    super.copyFrom(obj, withChildren, cp);
    // The routine reference goes through the copier, with the same withChildren flag, rather than
    // being assigned directly.
    routine = cp.copy(((DeArgument)obj).routine, withChildren);
    return this;
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return getPrevKind(ObjectKind.ARGUMENT);
  }
}
