package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSequence;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A sequence of a Db2 schema, or the one behind an identity column. */
public interface Db2Sequence extends BasicModSequence, BasicModIdentifiedElement {
  /**
   * UNKNOWN when the row has neither start nor increment; see getSequenceIdentity.
   */
  void setSequenceIdentity(@Nullable SequenceIdentity identity);

  /** How many numbers the server keeps ready; 0 for none (NO CACHE). */
  int getCacheSize();

  void setCacheSize(int cacheSize);

  boolean isCycled();

  void setCycled(boolean cycled);

  boolean isOrdered();

  void setOrdered(boolean ordered);

  @NotNull DataType getDataType();

  /**
   * UNKNOWN when the catalog row has no type name.
   */
  void setDataType(@NotNull DataType dataType);
}
