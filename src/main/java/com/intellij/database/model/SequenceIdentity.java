package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * The identity sequence behind a column: start, increment and the last value the database reported. A model
 * stores it as its specification, "start:increment" or "start:increment:last".
 */
public final class SequenceIdentity {
  /**
   * Returned by of() whenever no part of a specification can be read.
   */
  public static final SequenceIdentity UNKNOWN = new SequenceIdentity(null, null, null);

  private final Long myStart;
  private final Long myIncrement;
  private final Long myLast;

  public SequenceIdentity(@Nullable Long start, @Nullable Long increment, @Nullable Long last) {
    myStart = start;
    myIncrement = increment;
    myLast = last;
  }

  public @Nullable Long getStart() { return myStart; }

  public @Nullable Long getIncrement() { return myIncrement; }

  public @Nullable Long getLast() { return myLast; }

  /** The value the sequence gives next: the one after the last, or the start when none was given yet. */
  public @Nullable Long getNext() {
    if (myLast == null) return myStart;
    // A known last value with no known increment gives an unknown next value, not the start; e.g.
    // last 10, increment 5 gives 15.
    return myIncrement == null ? null : myLast + myIncrement;
  }

  /** The stored text; the last value is written only when {@code withLast} is set and known. */
  public @NotNull String getSpecification(boolean withLast) {
    // Unknown parts are written empty, e.g. start 1 with unknown increment gives "1:".
    String spec = str(myStart) + ":" + str(myIncrement);
    return withLast && myLast != null ? spec + ":" + myLast : spec;
  }

  /** Reads a specification written by {@link #getSpecification}; unreadable parts stay unknown. */
  public static @NotNull SequenceIdentity of(@NotNull String spec) {
    // The limit of -1 keeps trailing empty parts, so "1::" yields three parts; parts beyond the
    // third are ignored.
    String[] parts = spec.trim().split(":", -1);
    Long start = parts.length > 0 ? num(parts[0]) : null;
    Long increment = parts.length > 1 ? num(parts[1]) : null;
    Long last = parts.length > 2 ? num(parts[2]) : null;
    // A specification with nothing readable, such as "x:y", gives the shared UNKNOWN.
    if (start == null && increment == null && last == null) return UNKNOWN;
    return new SequenceIdentity(start, increment, last);
  }

  private static String str(Long v) { return v == null ? "" : v.toString(); }

  private static Long num(String s) {
    try {
      // A part that is not a whole number, such as "1.5" or blanks, stays null.
      return s.isEmpty() ? null : Long.parseLong(s.trim());
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SequenceIdentity)) return false;
    SequenceIdentity that = (SequenceIdentity)o;
    return Objects.equals(myStart, that.myStart) && Objects.equals(myIncrement, that.myIncrement) && Objects.equals(myLast, that.myLast);
  }

  @Override
  public int hashCode() { return Objects.hash(myStart, myIncrement, myLast); }

  @Override
  public String toString() { return getSpecification(true); }
}
