/*
 * Describes a column of an H2 table or view by three properties: its data type, whether it rejects
 * nulls, and an optional default expression. Each property is read and written through a getter
 * and setter pair.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A column of an H2 table or view. */
public interface H2Column extends BasicModNamedElement, BasicModArrangedElement {
  @NotNull DataType getDataType();

  void setDataType(@NotNull DataType dataType);

  boolean isNotNull();

  void setNotNull(boolean notNull);

  @Nullable String getDefaultExpression();

  void setDefaultExpression(@Nullable String defaultExpression);
}
