package com.intellij.database.model.basic;

import com.intellij.database.model.DasRoutine;

import org.jetbrains.annotations.NotNull;

/** A function or procedure of a database model. */
public interface BasicRoutine extends BasicSchemaObject, BasicOverloadable {
  /**
   * FUNCTION unless overridden, so any other kind of routine must override this.
   */
  default @NotNull DasRoutine.Kind getRoutineKind() { return DasRoutine.Kind.FUNCTION; }
}
