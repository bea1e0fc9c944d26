package com.intellij.jpa.ql.types;

import org.jetbrains.annotations.NotNull;

/**
 * The type of a query expression as the query language sees it: a basic kind (number, string, date/time, boolean),
 * an entity or class, or a collection. Basic kinds are single instances and compare by identity.
 */
public class QlType {
  /**
   * Basic kinds are shared instances with no equals override, so they compare by identity.
   */
  public static final QlType NUMBER = new QlType("number");
  public static final QlType STRING = new QlType("string");
  public static final QlType DATETIME = new QlType("datetime");
  public static final QlType BOOLEAN = new QlType("boolean");
  /** Any entity, when the entity class is not known. */
  public static final QlType ENTITY = new QlType("entity");
  /** Any collection; used where a collection of whatever component is expected. */
  public static final QlType COLLECTION = new QlType("collection");

  private final String myName;

  /**
   * Protected: new kinds come only from subclasses, such as class and collection types.
   */
  protected QlType(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
