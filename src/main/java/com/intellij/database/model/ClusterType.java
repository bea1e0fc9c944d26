package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;

/** How a table's rows are clustered; a model stores its lower-case name. */
public enum ClusterType {
  INDEX,
  HASH;

  public static @Nullable ClusterType of(@Nullable String text) {
    if (text == null) return null;
    for (ClusterType t : values()) {
      // Trimmed and case-insensitive, so " Hash " gives HASH; unknown text gives null.
      if (t.name().equalsIgnoreCase(text.trim())) return t;
    }
    return null;
  }
}
