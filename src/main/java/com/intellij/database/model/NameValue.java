/*
 * An immutable pair of a name and a value that compares, hashes and prints by both strings, the
 * last as name=value.
 */
package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/** A named value, such as an option of a server or a table. */
public class NameValue {
  private final String myName;
  private final String myValue;

  public NameValue(@NotNull String name, @NotNull String value) {
    myName = name;
    myValue = value;
  }

  public @NotNull String getName() { return myName; }

  public @NotNull String getValue() { return myValue; }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses getClass rather than instanceof, so a NameValue never equals a NameValueType with the
    // same name and value, and equality stays symmetric.
    if (o == null || getClass() != o.getClass()) return false;
    NameValue that = (NameValue)o;
    return myName.equals(that.myName) && myValue.equals(that.myValue);
  }

  @Override
  public int hashCode() { return Objects.hash(myName, myValue); }

  @Override
  public String toString() { return myName + "=" + myValue; }
}
