/*
 * Acts as the single Grants controller for PostgreSQL objects: it makes and edits grants, finds
 * their roles, and turns grant lists to and from text. Grants are immutable, so edits return new
 * PgObjectGrant values, and of turns every empty list into the one shared empty Grants. serialize
 * writes one grant per line as the grantee, privilege and state name joined by tabs, and read
 * parses that text back.
 */
package com.intellij.database.dialects.postgresbase.model.properties;

import com.intellij.database.dialects.postgresbase.model.PgBaseGrantsHolder;
import com.intellij.database.dialects.postgresbase.model.PgBaseRole;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicGrantsHolder;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.properties.Grants;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** How the grants on PostgreSQL objects are kept and stored: one grant a line, its grantee, privilege and state apart by tabs. */
public final class PgObjectGrantController implements Grants.Controller<PgObjectGrant, PgBaseRole> {
  /**
   * This is the only instance, since the constructor is private; PgObjectGrants.with calls back
   * through it.
   */
  public static final PgObjectGrantController INSTANCE = new PgObjectGrantController();

  /** The privileges PostgreSQL knows for each kind of object. */
  private static final Map<ObjectKind, List<String>> PRIVILEGES = Map.of(
    ObjectKind.DATABASE, List.of("CREATE", "CONNECT", "TEMPORARY"),
    ObjectKind.SCHEMA, List.of("CREATE", "USAGE"),
    ObjectKind.TABLE, List.of("SELECT", "INSERT", "UPDATE", "DELETE", "TRUNCATE", "REFERENCES", "TRIGGER"),
    ObjectKind.VIEW, List.of("SELECT", "INSERT", "UPDATE", "DELETE", "TRUNCATE", "REFERENCES", "TRIGGER"),
    ObjectKind.MAT_VIEW, List.of("SELECT", "INSERT", "UPDATE", "DELETE", "TRUNCATE", "REFERENCES", "TRIGGER"),
    ObjectKind.FOREIGN_TABLE, List.of("SELECT", "INSERT", "UPDATE", "DELETE", "TRUNCATE", "REFERENCES", "TRIGGER"),
    ObjectKind.SEQUENCE, List.of("USAGE", "SELECT", "UPDATE"),
    ObjectKind.ROUTINE, List.of("EXECUTE"),
    ObjectKind.LANGUAGE, List.of("USAGE"));

  /**
   * This is the shared empty grant list: getNoGrants returns it, and of returns it for empty
   * input, so read and with return it too.
   */
  private final Grants<PgObjectGrant> myNoGrants = new PgObjectGrants(Collections.emptyList());

  private PgObjectGrantController() {
  }

  @Override
  public @NotNull Grants<PgObjectGrant> getNoGrants() {
    return myNoGrants;
  }

  public @NotNull Grants<PgObjectGrant> of(@NotNull List<PgObjectGrant> grants) {
    return grants.isEmpty() ? myNoGrants : new PgObjectGrants(grants);
  }

  @Override
  public @NotNull PgObjectGrant create() {
    // New grants start in the GRANT state; withGrantee and withPermission return copies with those
    // fields replaced.
    return new PgObjectGrant("", "", Grants.State.GRANT);
  }

  @Override
  public @Nullable BasicGrantsHolder<PgObjectGrant> grantsHolder(@Nullable BasicElement element) {
    return element instanceof PgBaseGrantsHolder holder ? holder : null;
  }

  @Override
  public @Nullable PgBaseRole asGrantee(@Nullable BasicElement element) {
    return element instanceof PgBaseRole role ? role : null;
  }

  /** The role of the grantee's name among the roles of the holder's model. */
  @Override
  public @Nullable PgBaseRole findGrantee(@Nullable PgObjectGrant grant, @NotNull BasicElement holder) {
    BasicRoot root = holder.getRoot();
    if (grant == null || root == null) return null;
    // Only the root's direct children are searched, and the first PgBaseRole whose name exactly
    // equals the grantee wins, case included.
    for (BasicElement child : root.getChildren()) {
      if (child instanceof PgBaseRole role && grant.grantee.equals(role.getName())) return role;
    }
    return null;
  }

  /** A PostgreSQL object keeps the grants on itself. */
  @Override
  public @Nullable BasicElement findTarget(@NotNull PgObjectGrant grant, @NotNull BasicGrantsHolder<PgObjectGrant> holder) {
    return holder;
  }

  @Override
  public @NotNull PgObjectGrant withGrantee(@NotNull PgObjectGrant grant, @NotNull PgBaseRole grantee) {
    return new PgObjectGrant(grantee.getName(), grant.privilege, grant.state);
  }

  @Override
  public @NotNull PgObjectGrant withTarget(@NotNull PgObjectGrant grant, @NotNull BasicElement target) {
    // The holder is itself the target, so there is nothing to change and the same grant is
    // returned.
    return grant;
  }

  @Override
  public @NotNull PgObjectGrant withPermission(@NotNull PgObjectGrant grant, @NotNull String permission, @NotNull Grants.State state) {
    return new PgObjectGrant(grant.grantee, permission, state);
  }

  /** The roles are children of the root of the element's model. */
  @Override
  @SuppressWarnings("unchecked")
  public @NotNull JBIterable<Family<? extends PgBaseRole>> granteeFamiliesFor(@Nullable BasicElement element) {
    BasicRoot root = element == null ? null : element.getRoot();
    // familyOf returns an untyped family; the cast takes the ROLE family to hold PgBaseRole
    // elements, which is why the unchecked warning is suppressed.
    Family<?> roles = root == null ? null : root.familyOf(ObjectKind.ROLE);
    return roles == null ? JBIterable.empty() : JBIterable.of((Family<? extends PgBaseRole>)roles);
  }

  /** The families of the element's children that keep grants. */
  @Override
  @SuppressWarnings("unchecked")
  public @NotNull JBIterable<Family<? extends BasicElement>> targetFamiliesFor(@Nullable BasicElement element) {
    if (element == null) return JBIterable.empty();
    // A family counts only if it is non-empty and its first element is a PgBaseGrantsHolder; later
    // elements are not checked. Each f.iterator() call starts afresh, so next() reads the first
    // element.
    return JBIterable.from(element.getFamilies()).filter(f -> f.iterator().hasNext() && f.iterator().next() instanceof PgBaseGrantsHolder)
      .map(f -> (Family<? extends BasicElement>)f);
  }

  @Override
  public @NotNull List<String> possiblePrivileges(@NotNull BasicMetaObject<?> meta) {
    // Kinds absent from PRIVILEGES, such as ROLE, get an empty list.
    return PRIVILEGES.getOrDefault(meta.kind, List.of());
  }

  @Override
  public @NotNull PgObjectGrant withAntiState(@NotNull PgObjectGrant grant) {
    // Maps each state to the one that undoes it. Applying it twice does not always give back the
    // starting state: GRANT_WITH_GRANT_OPTION becomes REVOKE_GRANT_OPTION, and that then becomes
    // GRANT.
    Grants.State anti = switch (grant.state) {
      case GRANT, DENY -> Grants.State.REVOKE;
      case GRANT_WITH_GRANT_OPTION -> Grants.State.REVOKE_GRANT_OPTION;
      case REVOKE, REVOKE_GRANT_OPTION -> Grants.State.GRANT;
    };
    return new PgObjectGrant(grant.grantee, grant.privilege, anti);
  }

  /** Reads what {@link Grants#serialize()} wrote; lines that are no grant are skipped. */
  public @NotNull Grants<PgObjectGrant> read(@Nullable String text) {
    if (text == null || text.isEmpty()) return myNoGrants;
    List<PgObjectGrant> grants = new ArrayList<>();
    for (String line : text.split("\n")) {
      // The -1 limit keeps trailing empty fields, and any line without exactly three fields is
      // skipped. For example, reader\tSELECT\tGRANT gives a grant, while reader\tSELECT is
      // dropped.
      String[] parts = line.split("\t", -1);
      if (parts.length != 3) continue;
      try {
        // An unknown state name makes valueOf throw IllegalArgumentException, and the catch drops
        // only that line.
        grants.add(new PgObjectGrant(parts[0], parts[1], Grants.State.valueOf(parts[2])));
      }
      catch (IllegalArgumentException ignored) {
      }
    }
    return of(grants);
  }

  private static final class PgObjectGrants extends Grants<PgObjectGrant> {
    private final List<PgObjectGrant> myGrants;

    PgObjectGrants(@NotNull List<PgObjectGrant> grants) {
      // List.copyOf gives an unmodifiable copy and rejects null elements, so later edits to the
      // caller's list do not show here.
      myGrants = List.copyOf(grants);
    }

    @Override
    public @NotNull Collection<PgObjectGrant> getGrants() {
      return myGrants;
    }

    @Override
    public @NotNull Grants<PgObjectGrant> with(@NotNull Collection<PgObjectGrant> grants) {
      return INSTANCE.of(new ArrayList<>(grants));
    }

    @Override
    public @Nullable String serialize() {
      // An empty grant list serializes to null, and read turns null back into the shared empty
      // instance.
      if (myGrants.isEmpty()) return null;
      StringBuilder sb = new StringBuilder();
      for (PgObjectGrant grant : myGrants) {
        // Newlines go only between grants, so two grants give
        // reader\tSELECT\tGRANT\nreader\tINSERT\tREVOKE.
        if (sb.length() > 0) sb.append('\n');
        sb.append(grant.grantee).append('\t').append(grant.privilege).append('\t').append(grant.state.name());
      }
      return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
      // Order counts here: the same grants in a different order are not equal.
      return o instanceof PgObjectGrants grants && myGrants.equals(grants.myGrants);
    }

    @Override
    public int hashCode() {
      return myGrants.hashCode();
    }
  }
}
