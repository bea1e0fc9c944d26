/*
 * A dialect-bound source of the database types of boolean and string values, created fresh by
 * SqlImplUtil.getTypeService from the element's dialect.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.sql.dialects.SqlTypeSystemBase;
import org.jetbrains.annotations.NotNull;

/**
 * The database types of plain values in one dialect.
 */
public final class SqlDasTypeService {
  private final SqlTypeSystemBase myTypeSystem;

  SqlDasTypeService(@NotNull SqlTypeSystemBase typeSystem) {
    myTypeSystem = typeSystem;
  }

  public @NotNull DasType getBooleanType() {
    // Casts the type system's result; a value that is not a DasType throws ClassCastException.
    return (DasType)myTypeSystem.booleanType();
  }

  public @NotNull DasType getStringType() {
    return (DasType)myTypeSystem.stringType();
  }
}
