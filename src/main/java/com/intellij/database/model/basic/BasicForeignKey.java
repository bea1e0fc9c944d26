package com.intellij.database.model.basic;

import com.intellij.database.model.properties.CascadeRule;
import java.util.List;

public interface BasicForeignKey extends BasicConstraint, BasicColumniation {
  CascadeRule getOnDelete();
  CascadeRule getOnUpdate();
  List<String> getRefColNames();
  String getRefKeyName();
  String getRefSchemaName();
  String getRefTableName();
}
