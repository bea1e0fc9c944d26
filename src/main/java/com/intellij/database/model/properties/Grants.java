package com.intellij.database.model.properties;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicGrantsHolder;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The privileges granted on or to a model object. A dialect's {@link Controller} knows how its grants are made and
 * written; {@link #serialize()} gives the text a model stores.
 */
public abstract class Grants<G extends Grants.Grant> implements Iterable<G> {
  public abstract @NotNull Collection<G> getGrants();

  @Override
  public @NotNull java.util.Iterator<G> iterator() { return getGrants().iterator(); }

  public boolean isEmpty() { return getGrants().isEmpty(); }

  /** The stored text, or null when there is nothing to store. */
  public abstract @Nullable String serialize();

  /** The grants on the element; grants held by an element are on that element. */
  public @Nullable Collection<G> grantsFor(@NotNull BasicElement element) { return getGrants(); }

  /** The grants given to the element as grantee. */
  public @Nullable Collection<G> grantsForGrantee(@NotNull BasicElement grantee) {
    // Matches getGrantee against the grantee's name with String.equals, so case counts and the
    // grantee's kind does not.
    List<G> res = new ArrayList<>();
    for (G grant : getGrants()) {
      if (grant.getGrantee().equals(grantee.getName())) res.add(grant);
    }
    return res;
  }

  /** The grants given to the grantee, one list an object they are on; grants held by an element are on that element. */
  public @Nullable List<List<G>> grantsForGranteeByTarget(@NotNull BasicElement grantee) {
    Collection<G> grants = grantsForGrantee(grantee);
    // The result here is never null, but the declared result allows null, so it is checked.
    if (grants == null) return null;
    // All matches go in one list; no matches give no list rather than one empty list.
    return grants.isEmpty() ? List.of() : List.of(new ArrayList<>(grants));
  }

  /** Grants of the same kind that hold the grants given. */
  public abstract @NotNull Grants<G> with(@NotNull Collection<G> grants);

  /** The grants on the element, one list a grantee. */
  public @Nullable Collection<List<G>> grantsForByGrantee(@NotNull BasicElement element) {
    Collection<G> grants = grantsFor(element);
    if (grants == null) return null;
    // LinkedHashMap keeps grantees in the order first met, and each list keeps the grants' order.
    Map<String, List<G>> byGrantee = new LinkedHashMap<>();
    for (G grant : grants) byGrantee.computeIfAbsent(grant.getGrantee(), k -> new ArrayList<>()).add(grant);
    // A view of the map's values, not a copy.
    return byGrantee.values();
  }

  /** One privilege given to one grantee. */
  public interface Grant {
    /**
     * Compared with element names by grantsForGrantee and used as the default granteeKey.
     */
    @NotNull String getGrantee();

    @NotNull State getState();

    /** The privilege, such as SELECT. */
    @NotNull String getPermissionName();

    /** The parts of the object the privilege is limited to, such as columns; empty for the whole object. */
    default @NotNull List<String> getSubs() { return List.of(); }
  }

  /** Whether a privilege is given, given with the right to pass it on, or denied. */
  public enum State {
    GRANT(false),
    GRANT_WITH_GRANT_OPTION(true),
    DENY(false),
    /** Takes a given or denied privilege back. */
    REVOKE(false),
    /** Takes back only the right to pass the privilege on. */
    REVOKE_GRANT_OPTION(true);

    /** Whether the state is about the right to pass the privilege on. */
    public final boolean withGrantOption;

    State(boolean withGrantOption) {
      this.withGrantOption = withGrantOption;
    }
  }

  /** A dialect's knowledge of its grants, for objects of type {@code U} that receive them. */
  public interface Controller<G extends Grant, U extends BasicElement> {
    @NotNull Grants<G> getNoGrants();

    /**
     * Unmodifiable: adding to it throws UnsupportedOperationException.
     */
    default @NotNull List<G> emptyList() { return List.of(); }

    /** A grant with no grantee, object or privilege yet. */
    @NotNull G create();

    /** The element that holds the grants of the element, or null when it has none. */
    @Nullable BasicGrantsHolder<G> grantsHolder(@Nullable BasicElement element);

    /** The element as a grantee, or null when it cannot receive grants. */
    @Nullable U asGrantee(@Nullable BasicElement element);

    /** The grantee of the grant in the model of the holder (or of any element of that model), or null when there is none. */
    @Nullable U findGrantee(@Nullable G grant, @NotNull BasicElement holder);

    /** The object the grant is on, in the model of the holder. */
    @Nullable BasicElement findTarget(@NotNull G grant, @NotNull BasicGrantsHolder<G> holder);

    @NotNull G withGrantee(@NotNull G grant, @NotNull U grantee);

    @NotNull G withTarget(@NotNull G grant, @NotNull BasicElement target);

    /** The grant that undoes the grant: a revoke of what it gives. */
    @NotNull G withAntiState(@NotNull G grant);

    /** The grant of the privilege in the state, on the object and to the grantee of the grant. */
    @NotNull G withPermission(@NotNull G grant, @NotNull String permission, @NotNull State state);

    /** The grant on the object another grant is on. */
    default @NotNull G withTargetFrom(@NotNull G grant, @NotNull G targetKey) { return grant; }

    /** The grant on an object the model does not hold, known only by its name. */
    default @NotNull G withUnresolvedTarget(@NotNull G grant, @NotNull String name) { return grant; }

    /** The grant on the element, with no grantee or privilege yet. */
    default @Nullable G lower(@NotNull BasicElement element) { return withTarget(create(), element); }

    /** How the object is named in a grant: the target's name, else what the grant keeps of its target. */
    default @NotNull String targetText(@Nullable BasicElement target, @Nullable G grant) {
      // A null target gives the empty string; the grant is not used by default.
      return target != null ? target.getName() : "";
    }

    /** Whether the holder keeps the grants on itself (rather than only those on objects inside it). */
    default boolean holdsItsGrants(@NotNull BasicGrantsHolder<G> holder) { return true; }

    /** The families under the element whose children may receive grants. */
    default @NotNull JBIterable<Family<? extends U>> granteeFamiliesFor(@Nullable BasicElement element) { return JBIterable.empty(); }

    /** The families under the element whose children grants may be given on. */
    default @NotNull JBIterable<Family<? extends BasicElement>> targetFamiliesFor(@Nullable BasicElement element) { return JBIterable.empty(); }

    /** The privileges that may be given on objects of the kind. */
    default @NotNull List<String> possiblePrivileges(@NotNull BasicMetaObject<?> meta) { return List.of(); }

    /** Grants are the same grantee's when their grantee keys are equal. */
    default @NotNull com.intellij.util.containers.HashingStrategy<G> getGranteeStrategy() {
      // A null grant hashes and compares as a null key, so it equals any grant whose granteeKey is
      // null.
      return new com.intellij.util.containers.HashingStrategy<>() {
        @Override
        public int computeHashCode(G object) {
          // Hash and equals both go through granteeKey, so overriding granteeKey keeps them in
          // agreement.
          return java.util.Objects.hashCode(object == null ? null : granteeKey(object));
        }

        @Override
        public boolean equals(G o1, G o2) {
          return java.util.Objects.equals(o1 == null ? null : granteeKey(o1), o2 == null ? null : granteeKey(o2));
        }
      };
    }

    /** What grants of one grantee have in common. */
    default @Nullable Object granteeKey(@NotNull G grant) { return grant.getGrantee(); }

    /** What grants on one object have in common. */
    default @Nullable Object targetKey(@NotNull G grant) { return null; }
  }
}
