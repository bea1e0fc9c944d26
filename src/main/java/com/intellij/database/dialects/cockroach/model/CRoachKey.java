package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseKey;

/** A primary or unique key of a CockroachDB table. */
public interface CRoachKey extends PgGPlumBaseKey, CRoachHiddenObject {

  /**
   * Whether the key is disabled; a key may also be hidden through CRoachHiddenObject.
   */
  boolean isDisabled();
  void setDisabled(boolean disabled);
}
