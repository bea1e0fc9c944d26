package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseKey;

/** A primary or unique key of a PostgreSQL table. */
public interface PgKey extends PgGPlumBaseKey {

  boolean isDisabled();
  void setDisabled(boolean disabled);
}
