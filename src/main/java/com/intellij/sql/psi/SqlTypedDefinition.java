package com.intellij.sql.psi;

import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DataType;
import com.intellij.database.types.DasType;
import org.jetbrains.annotations.NotNull;

/**
 * A definition of something that has a type: a column, a variable, a type.
 */
public interface SqlTypedDefinition extends SqlDefinition, DasTypedObject {
  /**
   * These are three views of one declared type: the SQL type, the model's data type and the
   * database type.
   */
  @NotNull SqlType getSqlType();

  @NotNull DataType getDataType();

  @NotNull DasType getDasType();
}
