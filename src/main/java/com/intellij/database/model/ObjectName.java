package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The name of a database object as written: a quoted name is taken as it is, a plain one regardless of case.
 */
public final class ObjectName {
  /**
   * Compared exactly by equals, so whether two names match takes matches(), not this field alone.
   */
  public final @NotNull String name;
  public final boolean quoted;

  public ObjectName(@NotNull String name, boolean quoted) {
    this.name = name;
    this.quoted = quoted;
  }

  public static @NotNull ObjectName plain(@NotNull String name) {
    return new ObjectName(name, false);
  }

  public static @NotNull ObjectName quoted(@NotNull String name) {
    return new ObjectName(name, true);
  }

  /**
   * Copies the names in iteration order; an empty iterable gives an empty array.
   */
  public static ObjectName @NotNull [] toArray(@NotNull Iterable<ObjectName> names) {
    List<ObjectName> list = new ArrayList<>();
    for (ObjectName name : names) list.add(name);
    return list.toArray(new ObjectName[0]);
  }

  /** Whether the two name the same object: exactly when either is quoted, else regardless of case. */
  public boolean matches(@NotNull ObjectName other) {
    // Quoting on either side forces an exact comparison: plain FOO matches plain foo, but quoted
    // Foo does not match plain foo.
    return quoted || other.quoted ? name.equals(other.name) : name.equalsIgnoreCase(other.name);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ObjectName && ((ObjectName)o).quoted == quoted && ((ObjectName)o).name.equals(name);
  }

  @Override
  public int hashCode() {
    // Equal objects hash alike, and the same text quoted and plain differs by one, e.g. hash h
    // gives 2h and 2h+1.
    return name.hashCode() * 2 + (quoted ? 1 : 0);
  }

  @Override
  public String toString() {
    return quoted ? '"' + name + '"' : name;
  }
}
