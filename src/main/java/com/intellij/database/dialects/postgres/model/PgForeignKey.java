package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignKey;

/** A foreign key of a PostgreSQL table. */
public interface PgForeignKey extends PgGPlumBaseForeignKey {

  boolean isDisabled();
  void setDisabled(boolean disabled);
}
