/*
 * Holds one ACL entry as an immutable value: a grantee name, a privilege name and a grant state,
 * read through the Grants.Grant accessors. Equality and hash cover all three fields, so lists of
 * grants compare by content.
 */
package com.intellij.database.dialects.postgresbase.model.properties;

import com.intellij.database.model.properties.Grants;
import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/** One privilege on a PostgreSQL object given to one role (an item of the object's ACL). */
public final class PgObjectGrant implements Grants.Grant {
  public final @NotNull String grantee;
  public final @NotNull String privilege;
  public final @NotNull Grants.State state;

  public PgObjectGrant(@NotNull String grantee, @NotNull String privilege, @NotNull Grants.State state) {
    this.grantee = grantee;
    this.privilege = privilege;
    this.state = state;
  }

  @Override
  public @NotNull String getGrantee() {
    return grantee;
  }

  @Override
  public @NotNull Grants.State getState() {
    return state;
  }

  @Override
  public @NotNull String getPermissionName() {
    return privilege;
  }

  @Override
  public boolean equals(Object o) {
    // Two grants that differ only in state are not equal, for example GRANT and REVOKE of SELECT
    // for the same role.
    return o instanceof PgObjectGrant grant && grantee.equals(grant.grantee) && privilege.equals(grant.privilege) && state == grant.state;
  }

  @Override
  public int hashCode() {
    return Objects.hash(grantee, privilege, state);
  }
}
