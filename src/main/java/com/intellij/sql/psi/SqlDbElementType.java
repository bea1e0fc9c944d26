package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

/**
 * Kinds of objects that only SQL code has, besides the kinds of the database model.
 */
public interface SqlDbElementType {
  /**
   * These kinds are made here rather than taken from the model, numbered 100 to 103 in order.
   */
  ObjectKind CURSOR = new ObjectKind("cursor", 100);
  ObjectKind LABEL = new ObjectKind("label", 101);
  ObjectKind STATISTICS = new ObjectKind("statistics", 102);
  /** Stands for any kind where a reference may name objects of several kinds. */
  ObjectKind ANY = new ObjectKind("any", 103);
}
