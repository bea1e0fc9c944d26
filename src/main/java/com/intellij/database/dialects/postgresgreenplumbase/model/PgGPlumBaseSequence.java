package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicModSchemaObject;

import org.jetbrains.annotations.Nullable;

/** A sequence of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseSequence extends PgGPlumBaseCatalogObject, BasicModSchemaObject {
  /**
   * May be null, so callers must handle a sequence without identity details.
   */
  @Nullable SequenceIdentity getSequenceIdentity();
}
