package com.intellij.database.model.basic;

import com.intellij.database.model.DataType;

/** A typed element whose properties may be changed. */
public interface BasicModTypedElement extends BasicTypedElement, BasicModNamedElement {

  /**
   * All three ignore the value unless an implementation overrides them.
   */
  default void setDataType(DataType dataType) { }
  default void setDefaultExpression(String value) { }
  default void setNotNull(boolean value) { }
}
