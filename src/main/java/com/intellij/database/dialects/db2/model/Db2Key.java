package com.intellij.database.dialects.db2.model;

/** A primary or unique key of a Db2 table. */
public interface Db2Key extends Db2Constraint {
  /**
   * True for the primary key (type "P"), false for a unique key ("U").
   */
  boolean isPrimary();

  void setPrimary(boolean primary);
}
