package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignKey;

/** A foreign key of a CockroachDB table. */
public interface CRoachForeignKey extends PgGPlumBaseForeignKey {

  /**
   * Whether the foreign key is disabled, kept beside the shared base foreign key state.
   */
  boolean isDisabled();
  void setDisabled(boolean disabled);
}
