package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModForeignKey;
import java.util.List;

public interface PgBaseForeignKey extends BasicModForeignKey {
  List<Short> getRefColPositions();
  long getRefTableId();
  void setRefColPositions(List<Short> refColPositions);
  void setRefTableId(long refTableId);
}
