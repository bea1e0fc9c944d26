package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a type while types are compared recursively: two ids are equal when their types are equivalent without
 * resolving names, so a comparison that comes back to a pair it is already comparing can be told.
 */
public final class JSResolvedTypeId {
  @NotNull private final JSType myType;

  public JSResolvedTypeId(@NotNull JSType type) {
    myType = type;
  }

  @Override
  public boolean equals(Object o) {
    // allowResolve false keeps equality from resolving names, which could lead back into the
    // comparison being tracked.
    return o instanceof JSResolvedTypeId other && myType.isEquivalentTo(other.myType, null, false);
  }

  @Override
  public int hashCode() {
    return myType.hashCode();
  }
}
