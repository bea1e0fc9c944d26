package com.intellij.database.model.basic;

/** A namespace whose properties may be changed. */
public interface BasicModNamespace extends BasicNamespace, BasicModNamedElement {

  /**
   * Both ignore the value unless overridden, so the getters stay false.
   */
  default void setCurrent(boolean current) { }
  default void setSubstituted(boolean substituted) { }
}
