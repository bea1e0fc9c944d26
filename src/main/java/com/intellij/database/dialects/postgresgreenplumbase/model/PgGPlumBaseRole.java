package com.intellij.database.dialects.postgresgreenplumbase.model;

import java.util.Arrays;
import java.util.List;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRoleGrant;
import com.intellij.database.dialects.postgresbase.model.PgBaseRole;

public interface PgGPlumBaseRole extends PgBaseRole, PgGPlumBaseCatalogObject {
  List<PgRoleGrant> getRoleGrants();
  boolean isCanLogin();
  boolean isCreateRole();
  boolean isInherit();
  void setCanLogin(boolean canLogin);
  void setCreateRole(boolean createrole);
  void setInherit(boolean inherit);
  void setRoleGrants(List<PgRoleGrant> roleGrants);
  default void setRoleGrants(PgRoleGrant... values) { setRoleGrants(Arrays.asList(values)); }
}
