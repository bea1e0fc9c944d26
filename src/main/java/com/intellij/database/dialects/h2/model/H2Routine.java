/*
 * Describes an H2 function or procedure by three things: its arguments in a positioning family, a
 * flag for procedures, and a return type that may be null.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A function or procedure of an H2 schema. */
public interface H2Routine extends BasicModSchemaObject, BasicModIdentifiedElement {
  @NotNull ModPositioningNamingFamily<? extends H2Argument> getArguments();

  boolean isProcedure();

  void setProcedure(boolean procedure);

  /**
   * Nullable here, though the model implementation starts it at DataType.UNKNOWN rather than null.
   */
  @Nullable DataType getReturnType();

  void setReturnType(@Nullable DataType returnType);
}
