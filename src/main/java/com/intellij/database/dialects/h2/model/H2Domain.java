/*
 * Describes an H2 domain, a schema object with its own identity. It names a data type, which is
 * required, and may carry a default expression, which can be null.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSchemaObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A domain of an H2 schema: a data type with a default. */
public interface H2Domain extends BasicModSchemaObject, BasicModIdentifiedElement {
  @NotNull DataType getDataType();

  void setDataType(@NotNull DataType dataType);

  @Nullable String getDefaultExpression();

  void setDefaultExpression(@Nullable String defaultExpression);
}
