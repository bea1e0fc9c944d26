package com.intellij.database.util;

import com.intellij.database.model.basic.BasicElement;

import org.jetbrains.annotations.Nullable;

/** Object paths of model elements. */
public final class BasicPaths {
  private BasicPaths() {
  }

  /** The path of the element from the outermost object under its root down to it; null for none or a root. */
  public static @Nullable ObjectPath of(@Nullable BasicElement element) {
    // All the work is in ObjectPaths.of; this only fixes the element type.
    return ObjectPaths.of(element);
  }
}
