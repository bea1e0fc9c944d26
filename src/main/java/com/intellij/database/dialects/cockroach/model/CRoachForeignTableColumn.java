/*
 * Column of a CockroachDB foreign table; adds setters for the computed, auto-increment and
 * sequence identity flags without matching getters.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignTableColumn;
import com.intellij.database.model.SequenceIdentity;

public interface CRoachForeignTableColumn extends PgGPlumBaseForeignTableColumn {
  void setComputed(boolean computed);
  void setAutoInc(boolean autoInc);
  void setSequenceIdentity(SequenceIdentity sequenceIdentity);

}
