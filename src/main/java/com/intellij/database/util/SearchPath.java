package com.intellij.database.util;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The objects a session looks names up in, the current one first.
 */
public final class SearchPath {
  private final List<ObjectPath> myElements;

  public SearchPath(@NotNull List<ObjectPath> elements) {
    myElements = List.copyOf(elements);
  }

  public @NotNull List<ObjectPath> getElements() {
    return myElements;
  }

  /** The current object of the path, or null for no path or an empty one. */
  public static @Nullable ObjectPath getCurrent(@Nullable SearchPath path) {
    return path == null || path.myElements.isEmpty() ? null : path.myElements.get(0);
  }
}
