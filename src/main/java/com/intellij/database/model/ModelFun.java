package com.intellij.database.model;

import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicSchema;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookups over the objects of a model.
 */
public final class ModelFun {
  private ModelFun() {
  }

  /** The schema of the database marked current; null when none is. */
  public static @Nullable BasicSchema getCurrentSchema(@NotNull BasicDatabase database) {
    // When several schemas are marked current, the first in child order is taken.
    return database.getDasChildren(ObjectKind.SCHEMA).filter(BasicSchema.class).find(BasicSchema::isCurrent);
  }
}
