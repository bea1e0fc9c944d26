package com.intellij.database.model.basic;

/** An arranged element whose position may be changed. */
public interface BasicModArrangedElement extends BasicArrangedElement, BasicModElement {

  /**
   * Does nothing by default; implementations that store a position override it.
   */
  default void setPosition(short position) { }
}
