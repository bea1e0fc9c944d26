/*
 * Models a PostgreSQL table check constraint, adding a disabled flag and a list of column names to
 * PgGPlumBaseCheck.
 */
package com.intellij.database.dialects.postgres.model;

import java.util.List;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCheck;

/** A check constraint of a PostgreSQL table. */
public interface PgCheck extends PgGPlumBaseCheck, com.intellij.database.model.basic.BasicColumniation {

  boolean isDisabled();
  void setDisabled(boolean disabled);
  List<String> getColNames();
  void setColNames(List<String> colNames);
}
