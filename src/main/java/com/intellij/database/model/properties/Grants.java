package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;

/**
 * The privileges granted on or to a model object. A dialect's {@link Controller} knows how its grants are made and
 * written; {@link #serialize()} gives the text a model stores.
 */
public abstract class Grants<G extends Grants.Grant> {
  public abstract @NotNull Collection<G> getGrants();

  public boolean isEmpty() { return getGrants().isEmpty(); }

  /** The stored text, or null when there is nothing to store. */
  public abstract @Nullable String serialize();

  /** One privilege given to one grantee. */
  public interface Grant {
    @NotNull String getGrantee();

    @NotNull State getState();
  }

  /** Whether a privilege is given, given with the right to pass it on, or denied. */
  public enum State {
    GRANT,
    GRANT_WITH_GRANT_OPTION,
    DENY
  }

  /** A dialect's knowledge of its grants, for objects of type {@code U} that receive them. */
  public interface Controller<G extends Grant, U> {
    @NotNull Grants<G> getNoGrants();

    default @NotNull List<G> emptyList() { return List.of(); }
  }
}
