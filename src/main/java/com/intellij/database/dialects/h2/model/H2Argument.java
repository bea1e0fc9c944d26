/*
 * Declares the argument of an H2 routine as a named, ordered element that carries exactly one data
 * type, which must not be null.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import org.jetbrains.annotations.NotNull;

/** An argument of an H2 routine. */
public interface H2Argument extends BasicModNamedElement, BasicModArrangedElement {
  @NotNull DataType getDataType();

  void setDataType(@NotNull DataType dataType);
}
