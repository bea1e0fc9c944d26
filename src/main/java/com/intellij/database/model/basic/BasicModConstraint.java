package com.intellij.database.model.basic;

/** A constraint whose properties may be changed. */
public interface BasicModConstraint extends BasicConstraint, BasicModNamedElement {

  /**
   * Both setters do nothing by default, to go with getters that report false.
   */
  default void setDeferrable(boolean value) { }
  default void setInitiallyDeferred(boolean value) { }
}
