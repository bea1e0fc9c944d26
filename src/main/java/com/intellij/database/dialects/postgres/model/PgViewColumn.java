/*
 * Column of a PostgreSQL view, listed by PgView.getColumns, shaped as a table column with a
 * writable computed flag.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;

public interface PgViewColumn extends PgBaseLikeColumn, BasicModTableColumn, BasicModArrangedElement {
  void setComputed(boolean computed);
}
