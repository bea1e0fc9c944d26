package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModTableColumn;

/** A column of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseLocalTableColumn extends BasicModTableColumn, PgGPlumBaseTableColumn {

  default PgGPlumBaseSequence getBelongingSequence() { return null; }
  default String getBelongingSequenceName() { return null; }
  default void setBelongingSequenceName(String belongingSequenceName) { }
}
