package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgres.model.properties.PgSecurityPolicyOperationType;
import java.util.List;

import com.intellij.database.model.basic.BasicModNamedElement;

/** A row security policy of a PostgreSQL table. */
public interface PgSecurityPolicy extends BasicModNamedElement {

  String getCheckExpression();
  PgSecurityPolicyOperationType getOperationType();
  List<String> getRoleNames();
  String getUsingExpression();
  boolean isPermissive();
  void setCheckExpression(String checkExpression);
  void setOperationType(PgSecurityPolicyOperationType operationType);
  void setPermissive(boolean permissive);
  void setRoleNames(List<String> roleNames);
  void setUsingExpression(String usingExpression);
}
