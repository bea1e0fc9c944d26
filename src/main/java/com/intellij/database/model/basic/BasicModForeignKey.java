/*
 * Adds setters for each referenced name, the referenced column list and both cascade rules.
 * getRefTable reads these names again on every call.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.properties.CascadeRule;
import java.util.List;

public interface BasicModForeignKey extends BasicForeignKey, BasicModConstraint, BasicModColumniation {
  void setOnDelete(CascadeRule onDelete);
  void setOnUpdate(CascadeRule onUpdate);
  void setRefColNames(List<String> refColNames);
  void setRefKeyName(String refKeyName);
  void setRefSchemaName(String refSchemaName);
  void setRefTableName(String refTableName);
}
