package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRole;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import java.util.List;

public interface CRoachRole extends PgGPlumBaseRole {
  boolean isCreateDb();
  void setCreateDb(boolean createdb);
  String getValidUntil();
  void setValidUntil(String validUntil);
  boolean isCreateRole();
  void setCreateRole(boolean createrole);
  boolean isCanLogin();
  void setCanLogin(boolean canLogin);
  List<PgRoleGrant> getRoleGrants();
  void setRoleGrants(PgRoleGrant... roleGrants);
  boolean isSuperRole();
  void setSuperRole(boolean superRole);
  long getConnectionLimit();
  void setConnectionLimit(long connectionLimit);
  List<String> getConfig();
  void setConfig(String... config);
  boolean isInherit();
  void setInherit(boolean inherit);
  boolean isReplication();
  void setReplication(boolean replication);
  boolean isBypassRls();
  void setBypassRls(boolean bypassRls);
  BasicMetaPropertyId<Boolean> REPLICATION = BasicMetaPropertyId.create("Replication", PropertyConverter.T_BOOLEAN);
}
