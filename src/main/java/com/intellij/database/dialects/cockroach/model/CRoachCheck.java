/*
 * Models a CockroachDB table check that can be disabled and names its columns.
 */
package com.intellij.database.dialects.cockroach.model;

import java.util.List;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCheck;

/** A check constraint of a CockroachDB table. */
public interface CRoachCheck extends PgGPlumBaseCheck, com.intellij.database.model.basic.BasicColumniation {

  boolean isDisabled();
  void setDisabled(boolean disabled);
  /**
   * Column names as plain strings.
   */
  List<String> getColNames();
  void setColNames(List<String> colNames);
}
