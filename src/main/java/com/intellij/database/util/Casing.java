package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * How a database folds identifiers: once for plain (unquoted) names and once for quoted ones. Stored as the two
 * case names joined by a colon, "lower:exact".
 */
public final class Casing {
  public enum Case { UPPER, LOWER, MIXED, EXACT }

  public final @NotNull Case plain;
  public final @NotNull Case quoted;

  public Casing(@NotNull Case plain, @NotNull Case quoted) {
    this.plain = plain;
    this.quoted = quoted;
  }

  public @NotNull String specification() {
    return plain.name().toLowerCase() + ":" + quoted.name().toLowerCase();
  }

  /** Reads what {@link #specification()} wrote; null for anything else. */
  public static @Nullable Casing of(@Nullable String text) {
    if (text == null) return null;
    // Surrounding spaces are trimmed first. split drops trailing empty parts, so "lower:" has one
    // part and gives null.
    String[] parts = text.trim().split(":");
    if (parts.length != 2) return null;
    try {
      // Names match in any case, so "LOWER:Exact" is read too. An unknown name makes valueOf
      // throw, and the result is null.
      return new Casing(Case.valueOf(parts[0].toUpperCase()), Case.valueOf(parts[1].toUpperCase()));
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public boolean equals(Object o) {
    // Equal when both cases match; these are the same fields hashCode uses.
    return o instanceof Casing && ((Casing)o).plain == plain && ((Casing)o).quoted == quoted;
  }

  @Override
  public int hashCode() { return Objects.hash(plain, quoted); }

  @Override
  public String toString() { return specification(); }
}
