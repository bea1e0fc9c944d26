/*
 * Adds a type name to a NameValue and counts it in equality and hashing.
 */
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/** A named value with the name of its type. */
public class NameValueType extends NameValue {
  private final String myType;

  public NameValueType(@NotNull String name, @NotNull String value, @NotNull String type) {
    super(name, value);
    myType = type;
  }

  public @NotNull String getType() { return myType; }

  @Override
  public boolean equals(Object o) {
    // The cast cannot fail, because the superclass check already requires exactly the same class.
    return super.equals(o) && myType.equals(((NameValueType)o).myType);
  }

  @Override
  public int hashCode() { return Objects.hash(super.hashCode(), myType); }
}
