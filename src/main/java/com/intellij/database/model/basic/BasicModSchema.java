package com.intellij.database.model.basic;

import java.util.Date;

/** A schema whose properties may be changed. */
public interface BasicModSchema extends BasicSchema, BasicModNamespace {

  /**
   * Ignored unless overridden; the getters then give null and 0.
   */
  default void setIntrospectionTimestamp(Date introspectionTimestamp) { }
  default void setIntrospectionVersion(int introspectionVersion) { }
}
