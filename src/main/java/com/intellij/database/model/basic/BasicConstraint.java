package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.Nullable;

/** A constraint of a table: a key, a foreign key or a check. */
public interface BasicConstraint extends BasicMinorObject {
  @Nullable BasicTableOrView getTable();

  default boolean isDeferrable() { return false; }
  default boolean isInitiallyDeferred() { return false; }

  BasicMetaPropertyId<Boolean> DEFERRABLE = BasicMetaPropertyId.create("Deferrable", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> INITIALLY_DEFERRED = BasicMetaPropertyId.create("InitiallyDeferred", PropertyConverter.T_BOOLEAN);
}
