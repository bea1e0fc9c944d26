/*
 * Collation model adding an owner name and a faceless flag to PgGPlumBaseCollation.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseCollation;

public interface PgCollation extends PgGPlumBaseCollation {
  String getOwner();
  void setOwner(String owner);
  boolean isFaceless();
  void setFaceless(boolean faceless);
}
