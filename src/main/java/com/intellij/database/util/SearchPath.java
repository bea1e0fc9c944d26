package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Where a console looks names up first: a database and the schemas in it.
 */
public final class SearchPath {
  private final List<ObjectPath> myElements;
  /** The objects of the path, the current one first. */
  public final List<ObjectPath> elements;

  public SearchPath(@NotNull List<ObjectPath> elements) {
    // An unmodifiable copy: later changes to the given list do not show, and a null element
    // throws.
    myElements = List.copyOf(elements);
    // The public field and getElements share this one list.
    this.elements = myElements;
  }

  public @NotNull List<ObjectPath> getElements() {
    return myElements;
  }

  /** The current object of the path, or null for no path or an empty one. */
  public static @Nullable ObjectPath getCurrent(@Nullable SearchPath path) {
    // Takes a null path too, so callers need no null check.
    return path == null || path.myElements.isEmpty() ? null : path.myElements.get(0);
  }

  /** The path of the one object; null for none. */
  public static @Nullable SearchPath of(@Nullable ObjectPath current) {
    return current == null ? null : new SearchPath(List.of(current));
  }

  /** The current object: the first of the path; null for an empty path. */
  public @Nullable ObjectPath getCurrent() {
    return getCurrent(this);
  }
}
