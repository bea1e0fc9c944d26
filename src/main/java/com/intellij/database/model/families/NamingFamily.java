package com.intellij.database.model.families;

/** A family of children found by their name. */
public interface NamingFamily<E> extends Family<E> {
  /** The child of the name, or null when there is none. */
  default @org.jetbrains.annotations.Nullable E get(@org.jetbrains.annotations.NotNull String name) {
    for (E e : this) {
      // The match is exact and case-sensitive. Children that are not DasObject are skipped, and
      // when names repeat the first one wins.
      if (e instanceof com.intellij.database.model.DasObject o && name.equals(o.getName())) return e;
    }
    return null;
  }
}
