/*
 * Foreign table column model adding setters, with no getters here, for the computed and
 * auto-increment flags and the sequence identity.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseForeignTableColumn;
import com.intellij.database.model.SequenceIdentity;

public interface PgForeignTableColumn extends PgGPlumBaseForeignTableColumn {
  void setComputed(boolean computed);
  void setAutoInc(boolean autoInc);
  void setSequenceIdentity(SequenceIdentity sequenceIdentity);
}
