/*
 * Extends the base role with login, create-role and inherit flags and the list of roles it is
 * granted. Each flag and the grant list has a property id; the grants are stored through the
 * converter's role-grant text format, and the varargs setter wraps its arguments in a fixed-size
 * list before calling the list setter.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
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
  /**
   * Calling it with no arguments passes an empty list on.
   */
  default void setRoleGrants(PgRoleGrant... values) { setRoleGrants(Arrays.asList(values)); }
  BasicMetaPropertyId<Boolean> CAN_LOGIN = BasicMetaPropertyId.create("CanLogin", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> CREATE_ROLE = BasicMetaPropertyId.create("CreateRole", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> INHERIT = BasicMetaPropertyId.create("Inherit", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<List<PgRoleGrant>> ROLE_GRANTS = BasicMetaPropertyId.create("RoleGrants", PgGPlumBasePropertyConverter.T_LIST_OF_PG_ROLE_GRANT);
}
