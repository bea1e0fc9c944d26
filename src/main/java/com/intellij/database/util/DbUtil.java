package com.intellij.database.util;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/** Helpers shared by the database tools. */
public final class DbUtil {
  private DbUtil() {
  }

  /** The one shared instance of the string, so the many equal names of a model are kept once. */
  @Contract("null -> null; !null -> !null")
  public static @Nullable String intern(@Nullable String s) {
    return s == null ? null : s.intern();
  }
}
