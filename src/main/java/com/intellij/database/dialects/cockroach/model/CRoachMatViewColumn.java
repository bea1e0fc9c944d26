/*
 * Describes a column of a CockroachDB materialized view that is arranged among its siblings and
 * can be marked computed.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;

public interface CRoachMatViewColumn extends PgBaseLikeColumn, BasicModTableColumn, BasicModArrangedElement {
  void setComputed(boolean computed);
}
