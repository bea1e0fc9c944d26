package com.intellij.database.data.types.domain;

import org.jetbrains.annotations.NotNull;

/**
 * The kind of values a column holds as the data editor treats them (text, number, date...), whatever the type name
 * the database gives it.
 */
public final class Domain {
  /**
   * Each constant has two names. The first is the domain name, which getName, simpleName, toString
   * and getLogicType use. The second is the SQL type, which name() returns. For example, NUMBER
   * gives getName() "number" and name() "numeric".
   */
  public static final Domain TEXT = new Domain("text", "text");
  public static final Domain NUMBER = new Domain("number", "numeric");
  public static final Domain BOOLEAN = new Domain("boolean", "boolean");
  public static final Domain DATE = new Domain("date", "date");
  public static final Domain TIME = new Domain("time", "time");
  public static final Domain TIMESTAMP = new Domain("timestamp", "timestamp");
  public static final Domain BINARY = new Domain("binary", "blob");
  /**
   * UNKNOWN and EMPTY both make new columns as text.
   */
  public static final Domain UNKNOWN = new Domain("unknown", "text");
  /** No domain known: values are taken as their Java class shows them. */
  public static final Domain EMPTY = new Domain("empty", "text");

  private final String myName;
  private final String myTypeName;

  /**
   * The constructor is private, so only the constants above exist and comparing domains by
   * identity is enough.
   */
  private Domain(@NotNull String name, @NotNull String typeName) {
    myName = name;
    myTypeName = typeName;
  }

  /** The SQL type a new column of this domain is made with. */
  public @NotNull String name() {
    return myTypeName;
  }

  public @NotNull String getName() {
    return myName;
  }

  /** The short name of the domain. */
  public @NotNull String simpleName() {
    return myName;
  }

  /** What the domain's values are: the domain of the same name, else unknown. */
  public @NotNull com.intellij.database.data.types.LogicalType getLogicType() {
    // The loop runs on every call. EMPTY finds no constant named "empty" and falls through to
    // UNKNOWN.
    for (com.intellij.database.data.types.LogicalType type : com.intellij.database.data.types.LogicalType.values()) {
      if (type.name().equalsIgnoreCase(myName)) return type;
    }
    return com.intellij.database.data.types.LogicalType.UNKNOWN;
  }

  @Override
  public String toString() {
    return myName;
  }
}
