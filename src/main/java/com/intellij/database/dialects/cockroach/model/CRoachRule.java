package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeTrigger;
import java.util.List;

public interface CRoachRule extends PgGPlumBaseLikeTrigger, com.intellij.database.model.basic.BasicColumniation {
  boolean isObfuscated();
  void setObfuscated(boolean obfuscated);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean withDebugInfo);
  boolean isDisabled();
  void setDisabled(boolean disabled);
  /**
   * A List rather than a Set, so order is kept and duplicates are not ruled out.
   */
  List<String> getColNames();
  void setColNames(List<String> colNames);
}
