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
    // Equal strings come back as one shared instance; null passes through, as the contract says.
    return s == null ? null : s.intern();
  }

  /** The base name if no existing name is it, else the base name with the first free number after it ("name 2", "name 3"...). */
  public static @org.jetbrains.annotations.NotNull String generateUniqueName(@org.jetbrains.annotations.NotNull String baseName,
                                                                          @org.jetbrains.annotations.NotNull java.util.Set<String> existingNames) {
    if (!existingNames.contains(baseName)) return baseName;
    // A trailing " <number>" is dropped first, so with "t 2" taken the result is "t 3", not "t 2
    // 2".
    String stem = baseName.replaceFirst(" \\d+$", "");
    // Ends because the set is finite: some number after its size is always free.
    for (int i = 2; ; i++) {
      String name = stem + " " + i;
      if (!existingNames.contains(name)) return name;
    }
  }
}
