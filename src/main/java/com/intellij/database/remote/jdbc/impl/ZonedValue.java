package com.intellij.database.remote.jdbc.impl;

import java.io.Serializable;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A time or timestamp with its zone, kept as the database's text so no zone is lost on the way.
 */
public final class ZonedValue implements Serializable {
  public final String value;

  public ZonedValue(@NotNull String value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by text only, so the same moment written differently counts as a different
    // value.
    return o instanceof ZonedValue other && Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() {
    // value is never null, as the constructor requires, so no null check is needed.
    return value.hashCode();
  }

  @Override
  public String toString() {
    return value;
  }
}
