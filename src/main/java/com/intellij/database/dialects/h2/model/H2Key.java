package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModConstraint;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** A primary or unique key of an H2 table. */
public interface H2Key extends BasicModConstraint {
  @NotNull List<String> getColNames();

  void setColNames(@NotNull List<String> colNames);

  /**
   * False for a unique key; the model starts every key as not primary.
   */
  boolean isPrimary();

  void setPrimary(boolean primary);
}
