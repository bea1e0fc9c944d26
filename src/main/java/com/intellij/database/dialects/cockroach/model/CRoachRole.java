/*
 * Describes a CockroachDB role with PostgreSQL-style options such as login, create database,
 * create role, super role, inherit, a validity limit, a connection limit, configuration and
 * granted roles. It adds CockroachDB privileges for creating logins, controlling jobs and
 * changefeeds, cancelling queries, viewing activity and modifying cluster settings, each a boolean
 * with its property id.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRole;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import java.util.List;

public interface CRoachRole extends PgGPlumBaseRole {
  boolean isCreateDb();
  void setCreateDb(boolean createdb);
  /**
   * The validity limit is kept as a String, so no date parsing happens at this level.
   */
  String getValidUntil();
  void setValidUntil(String validUntil);
  boolean isCreateRole();
  void setCreateRole(boolean createrole);
  boolean isCanLogin();
  void setCanLogin(boolean canLogin);
  List<PgRoleGrant> getRoleGrants();
  /**
   * Takes varargs while getRoleGrants answers a List; setConfig below has the same shape.
   */
  void setRoleGrants(PgRoleGrant... roleGrants);
  boolean isSuperRole();
  void setSuperRole(boolean superRole);
  long getConnectionLimit();
  void setConnectionLimit(long connectionLimit);
  List<String> getConfig();
  void setConfig(String... config);
  boolean isInherit();
  void setInherit(boolean inherit);
  /**
   * Replication has a property id but no getter or setter in this interface.
   */
  BasicMetaPropertyId<Boolean> REPLICATION = BasicMetaPropertyId.create("Replication", PropertyConverter.T_BOOLEAN);

  boolean isCreateLogin();
  void setCreateLogin(boolean createLogin);
  boolean isControlJob();
  void setControlJob(boolean controlJob);
  boolean isCancelQuery();
  void setCancelQuery(boolean cancelQuery);
  boolean isViewActivity();
  void setViewActivity(boolean viewActivity);
  boolean isControlChangefeed();
  void setControlChangefeed(boolean controlChangefeed);
  boolean isModifyClusterSetting();
  void setModifyClusterSetting(boolean modifyClusterSetting);

  /**
   * One boolean property id per CockroachDB privilege flag declared above, in the same order.
   */
  BasicMetaPropertyId<Boolean> CREATE_LOGIN = BasicMetaPropertyId.create("CreateLogin", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> CONTROL_JOB = BasicMetaPropertyId.create("ControlJob", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> CANCEL_QUERY = BasicMetaPropertyId.create("CancelQuery", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> VIEW_ACTIVITY = BasicMetaPropertyId.create("ViewActivity", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> CONTROL_CHANGEFEED = BasicMetaPropertyId.create("ControlChangefeed", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> MODIFY_CLUSTER_SETTING = BasicMetaPropertyId.create("ModifyClusterSetting", PropertyConverter.T_BOOLEAN);
}
