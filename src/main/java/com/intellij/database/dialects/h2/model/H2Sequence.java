/*
 * Declares the H2 sequence as a modifiable, identified model element. Each property is a getter
 * and setter pair: the identity and both bounds may be null, while the data type may not. Cycling
 * is a plain boolean.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSequence;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A sequence of an H2 schema. */
public interface H2Sequence extends BasicModSequence, BasicModIdentifiedElement {
  @Nullable SequenceIdentity getSequenceIdentity();

  void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity);

  /**
   * Null when the sequence has no known lower bound; the upper bound below follows the same rule.
   */
  @Nullable Long getMinValue();

  void setMinValue(@Nullable Long minValue);

  @Nullable Long getMaxValue();

  void setMaxValue(@Nullable Long maxValue);

  boolean isCycled();

  void setCycled(boolean cycled);

  @NotNull DataType getDataType();

  void setDataType(@NotNull DataType dataType);
}
