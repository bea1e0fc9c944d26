/*
 * Adds an owner name and a faceless flag to the base collation model it extends.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCollation;

public interface CRoachCollation extends PgGPlumBaseCollation {
  String getOwner();
  void setOwner(String owner);
  boolean isFaceless();
  void setFaceless(boolean faceless);
}
