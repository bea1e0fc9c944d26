package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** A constraint of a table on some of its columns. */
public interface DasConstraint extends DasTableChild {
  /** The columns of the constraint, in order. */
  @NotNull MultiRef<? extends DasTypedObject> getColumnsRef();
}
