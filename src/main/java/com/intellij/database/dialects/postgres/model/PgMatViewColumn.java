/*
 * A materialized view's column: a PostgreSQL-like column that is also a modifiable table column,
 * with a writable computed flag.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;

public interface PgMatViewColumn extends PgBaseLikeColumn, BasicModTableColumn, BasicModArrangedElement {
  void setComputed(boolean computed);
}
