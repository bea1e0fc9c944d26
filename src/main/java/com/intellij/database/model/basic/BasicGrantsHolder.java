package com.intellij.database.model.basic;

import com.intellij.database.model.properties.Grants;
import org.jetbrains.annotations.NotNull;

/** An element that keeps grants: those on itself, or, for a dialect that stores them so, those on other objects. */
public interface BasicGrantsHolder<G extends Grants.Grant> extends BasicElement {
  @NotNull Grants<G> getGrants();

  /** Replaces the grants; a holder that cannot change refuses. */
  default void setGrants(@NotNull Grants<G> grants) {
    // Refuses with UnsupportedOperationException by default; holders whose grants can change must
    // override.
    throw new UnsupportedOperationException("The grants of " + getName() + " cannot change");
  }
}
