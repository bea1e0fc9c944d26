package com.intellij.database.model.basic;

/** A distribution-key-aware table column whose properties may be changed. */
public interface BasicModDistTableColumn extends BasicDistTableColumn, BasicModTableColumn {
  /**
   * Sets whether this column belongs to the distribution key.
   */
  void setDistKey(boolean distKey);
}
