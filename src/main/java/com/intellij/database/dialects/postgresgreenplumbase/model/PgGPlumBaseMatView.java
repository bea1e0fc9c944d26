/*
 * Gives a view type that is also table-like a tablespace, held as a numeric id beside the resolved
 * object.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModView;

public interface PgGPlumBaseMatView extends PgGPlumBaseLikeMatTable, BasicModView {
  PgGPlumBaseTablespace getTablespace();
  long getTablespaceId();
  void setTablespaceId(long tablespaceId);
}
