/*
 * Declares a table column that can name a sequence it belongs to, on top of the shared column
 * contract. The sequence members are defaults that return null and drop any name set, so only an
 * implementation that overrides them reports a sequence; the two ids name the stored name and the
 * link to the sequence object.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicModTableColumn;

/** A column of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseLocalTableColumn extends BasicModTableColumn, PgGPlumBaseTableColumn {

  default PgGPlumBaseSequence getBelongingSequence() { return null; }
  default String getBelongingSequenceName() { return null; }
  default void setBelongingSequenceName(String belongingSequenceName) { }

  BasicMetaPropertyId<String> BELONGING_SEQUENCE_NAME = BasicMetaPropertyId.create("BelongingSequenceName", PropertyConverter.T_STRING);
  BasicMetaReferenceId<PgGPlumBaseSequence> BELONGING_SEQUENCE_REF = BasicMetaReferenceId.create("BelongingSequence", PgGPlumBaseSequence.class);
}
