/*
 * A named element with a data type and a not-null flag, which answers DasTypedObject's getDefault
 * with its default expression.
 */
package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;

/** An element with a data type: a column, an argument, an attribute. */
public interface BasicTypedElement extends BasicNamedElement, DasTypedObject {
  /**
   * The annotation requires implementers to return some DataType, never null.
   */
  @NotNull DataType getDataType();

  boolean isNotNull();


  /**
   * Null means no default, and getDefault below passes it through unchanged.
   */
  default String getDefaultExpression() { return null; }
  @Override
  default @Nullable String getDefault() { return getDefaultExpression(); }
}
