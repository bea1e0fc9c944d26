package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgres.model.PgDefType;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;

public interface PgGPlumBaseTableColumn extends PgBaseLikeColumn, BasicModTableColumn, BasicModArrangedElement {
  PgDefType getType();
  long getTypeId();
  boolean isInherited();
  void setInherited(boolean inherited);
  void setTypeId(long typeId);
}
