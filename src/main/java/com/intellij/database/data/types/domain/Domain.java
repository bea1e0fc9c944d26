package com.intellij.database.data.types.domain;

import org.jetbrains.annotations.NotNull;

/**
 * The kind of values a column holds as the data editor treats them (text, number, date...), whatever the type name
 * the database gives it.
 */
public final class Domain {
  public static final Domain TEXT = new Domain("text");
  public static final Domain NUMBER = new Domain("number");
  public static final Domain BOOLEAN = new Domain("boolean");
  public static final Domain DATE = new Domain("date");
  public static final Domain TIME = new Domain("time");
  public static final Domain TIMESTAMP = new Domain("timestamp");
  public static final Domain BINARY = new Domain("binary");
  public static final Domain UNKNOWN = new Domain("unknown");
  /** No domain known: values are taken as their Java class shows them. */
  public static final Domain EMPTY = new Domain("empty");

  private final String myName;

  private Domain(@NotNull String name) {
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
