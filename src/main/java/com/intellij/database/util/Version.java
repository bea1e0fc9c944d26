/*
 * Reads and compares dotted version numbers. parse takes the first run of digits and dots in the
 * text and splits it into int parts, and of(String) throws where parse gives null. compareTo,
 * equals and hashCode all treat a missing part as 0, so 13.4 and 13.4.0 are equal and hash alike.
 */
package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A version number such as 13.4.1, compared part by part; missing parts count as 0. */
public final class Version implements Comparable<Version> {
  public static final Version ZERO = new Version(new int[0]);
  /**
   * Above any version whose first part is below Integer.MAX_VALUE.
   */
  public static final Version INFINITY = new Version(new int[]{Integer.MAX_VALUE});

  /**
   * A trailing dot is not taken: "13." yields 13.
   */
  private static final Pattern NUMBERS = Pattern.compile("\\d+(?:\\.\\d+)*");

  private final int[] myParts;

  private Version(int[] parts) {
    myParts = parts;
  }

  public static @NotNull Version of(int... parts) {
    // The copy keeps later writes to the caller's array out of this version.
    return new Version(parts.clone());
  }

  /** Reads "13.4.1"; text around the numbers ("PostgreSQL 13.4 on x86") is skipped. Throws when there is no number. */
  public static @NotNull Version of(@NotNull String text) {
    Version v = parse(text);
    if (v == null) throw new IllegalArgumentException("Not a version: " + text);
    return v;
  }

  /** Like {@link #of(String)}, but null when the text holds no number. */
  public static @Nullable Version parse(@Nullable String text) {
    if (text == null) return null;
    Matcher m = NUMBERS.matcher(text);
    if (!m.find()) return null;
    String[] strings = m.group().split("\\.");
    int[] parts = new int[strings.length];
    for (int i = 0; i < strings.length; i++) {
      try {
        parts[i] = Integer.parseInt(strings[i]);
      }
      catch (NumberFormatException e) {
        // A part too long for an int, such as "99999999999", saturates to Integer.MAX_VALUE.
        parts[i] = Integer.MAX_VALUE;
      }
    }
    return new Version(parts);
  }

  public int @NotNull [] toArray() { return myParts.clone(); }

  public int part(int i) { return i < myParts.length ? myParts[i] : 0; }

  public int getMajor() { return part(0); }

  public int getMinor() { return part(1); }

  /**
   * For 13.4.1, isOrGreater(13, 4) compares 0 with the missing third part, so it is true.
   */
  public boolean isOrGreater(int... parts) { return compareTo(new Version(parts)) >= 0; }

  public boolean less(int... parts) { return !isOrGreater(parts); }

  @Override
  public int compareTo(@NotNull Version o) {
    // part(i) pads the shorter version: 13.4 against 13.4.1 ends at index 2 with 0 against 1,
    // giving -1.
    int n = Math.max(myParts.length, o.myParts.length);
    for (int i = 0; i < n; i++) {
      int c = Integer.compare(part(i), o.part(i));
      if (c != 0) return c;
    }
    return 0;
  }

  @Override
  public boolean equals(Object o) { return o instanceof Version && compareTo((Version)o) == 0; }

  @Override
  public int hashCode() {
    int n = myParts.length;
    while (n > 0 && myParts[n - 1] == 0) n--;
    return Arrays.hashCode(Arrays.copyOf(myParts, n));
  }

  @Override
  public String toString() {
    // ZERO, with no parts, prints as "0".
    if (myParts.length == 0) return "0";
    StringBuilder sb = new StringBuilder();
    for (int p : myParts) {
      if (sb.length() > 0) sb.append('.');
      sb.append(p);
    }
    return sb.toString();
  }
}
