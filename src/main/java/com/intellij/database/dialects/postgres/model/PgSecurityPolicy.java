/*
 * Row security policy of a PostgreSQL table. It records which command the policy covers, which
 * roles it applies to, whether it is permissive, and its using and check expressions as text. Each
 * attribute has a property id whose converter turns the value into text and back, and the role
 * list also has a varargs setter.
 */
package com.intellij.database.dialects.postgres.model;

import java.util.Arrays;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgres.model.properties.PgSecurityPolicyOperationType;
import java.util.List;

import com.intellij.database.model.basic.BasicModNamedElement;

/** A row security policy of a PostgreSQL table. */
public interface PgSecurityPolicy extends BasicModNamedElement {

  String getCheckExpression();
  /**
   * One of ALL, SELECT, INSERT, UPDATE or DELETE, stored through OPERATION_TYPE with
   * PgPropertyConverter.T_PG_SECURITY_POLICY_OPERATION_TYPE, which reads the text back with
   * importEnum.
   */
  PgSecurityPolicyOperationType getOperationType();
  List<String> getRoleNames();
  String getUsingExpression();
  boolean isPermissive();
  void setCheckExpression(String checkExpression);
  void setOperationType(PgSecurityPolicyOperationType operationType);
  void setPermissive(boolean permissive);
  void setRoleNames(List<String> roleNames);
  void setUsingExpression(String usingExpression);

  BasicMetaPropertyId<String> CHECK_EXPRESSION = BasicMetaPropertyId.create("CheckExpression", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> PERMISSIVE = BasicMetaPropertyId.create("Permissive", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<List<String>> ROLE_NAMES = BasicMetaPropertyId.create("RoleNames", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<String> USING_EXPRESSION = BasicMetaPropertyId.create("UsingExpression", PropertyConverter.T_STRING);

  BasicMetaPropertyId<PgSecurityPolicyOperationType> OPERATION_TYPE = BasicMetaPropertyId.create("OperationType", PgPropertyConverter.T_PG_SECURITY_POLICY_OPERATION_TYPE);
  /**
   * Passes Arrays.asList of the values, a fixed-size list backed by the array; with no values the
   * list is empty, and a null array throws NullPointerException.
   */
  default void setRoleNames(String... values) { setRoleNames(Arrays.asList(values)); }
}
