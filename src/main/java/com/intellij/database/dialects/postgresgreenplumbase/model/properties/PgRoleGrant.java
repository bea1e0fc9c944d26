package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/** Membership of a role in another role (pg_auth_members): the role granted and whether it may be passed on. */
public final class PgRoleGrant {
  public final @NotNull String role;
  public final boolean withAdminOption;

  public PgRoleGrant(@NotNull String role, boolean withAdminOption) {
    this.role = role;
    this.withAdminOption = withAdminOption;
  }

  @Override
  public boolean equals(Object o) {
    // Equal only when role name and admin option both match, so one role with and without admin
    // option counts as two grants.
    return o instanceof PgRoleGrant grant && role.equals(grant.role) && withAdminOption == grant.withAdminOption;
  }

  @Override
  public int hashCode() {
    return Objects.hash(role, withAdminOption);
  }
}
