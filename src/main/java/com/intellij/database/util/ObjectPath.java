package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where an object sits in a data source: its name and kind under the path of its parent, and an identity that tells
 * apart objects of one name (overloaded routines).
 */
public final class ObjectPath {
  public final @NotNull String name;
  public final @NotNull ObjectKind kind;
  public final boolean quoted;
  public final @Nullable String identity;
  public final @Nullable ObjectPath parent;

  private ObjectPath(@NotNull String name, @NotNull ObjectKind kind, boolean quoted, @Nullable String identity, @Nullable ObjectPath parent) {
    this.name = name;
    this.kind = kind;
    this.quoted = quoted;
    this.identity = identity;
    this.parent = parent;
  }

  @NotNull
  public static ObjectPath create(@NotNull String name, @NotNull ObjectKind kind, boolean quoted, @Nullable String identity,
                                  @Nullable ObjectPath parent) {
    return new ObjectPath(name, kind, quoted, identity, parent);
  }

  public @NotNull String getName() {
    return name;
  }

  public @NotNull ObjectKind getKind() {
    return kind;
  }

  public @Nullable ObjectPath getParent() {
    return parent;
  }

  public @Nullable String getIdentity() {
    return identity;
  }

  /** The names from the outermost parent down to this object, joined by dots. */
  public @NotNull String getDisplayName() {
    // Names are joined as they are, unquoted: table t in schema s of database db gives "db.s.t".
    return parent == null ? name : parent.getDisplayName() + "." + name;
  }

  @Override
  public boolean equals(Object o) {
    // The whole parent chain is compared, recursively.
    return o instanceof ObjectPath p && name.equals(p.name) && kind == p.kind && quoted == p.quoted &&
           Objects.equals(identity, p.identity) && Objects.equals(parent, p.parent);
  }

  @Override
  public int hashCode() {
    // Leaves out quoted, so equal paths still hash alike; paths differing only in quoted share a
    // hash but are not equal.
    return Objects.hash(name, kind, identity, parent);
  }

  @Override
  public String toString() {
    return kind + " " + getDisplayName();
  }

  /** Folds the path from its outermost object down to this one. */
  public <T> T reduce(T initial, @NotNull java.util.function.BiFunction<? super T, ? super ObjectPath, ? extends T> fun) {
    // The outermost object is folded first: for db.s.t, fun sees db, then s, then t.
    T result = parent == null ? initial : parent.reduce(initial, fun);
    return fun.apply(result, this);
  }

  /** The nearest object of the kind on the way up: from this object, or from its parent when strict; null for none. */
  public @Nullable ObjectPath findParent(@NotNull ObjectKind kind, boolean strict) {
    // A strict search starts at the parent, so the object itself is never returned.
    for (ObjectPath p = strict ? parent : this; p != null; p = p.parent) {
      if (p.kind == kind) return p;
    }
    return null;
  }
}
