/*
 * Describes an H2 constant: a schema object with an identity of its own, a data type, and the
 * expression that gives its value. The data type must not be null, while the value expression may
 * be.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSchemaObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A constant of an H2 schema. */
public interface H2Constant extends BasicModSchemaObject, BasicModIdentifiedElement {
  @NotNull DataType getDataType();

  void setDataType(@NotNull DataType dataType);

  @Nullable String getValueExpression();

  void setValueExpression(@Nullable String valueExpression);
}
