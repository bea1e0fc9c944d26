package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.sql.psi.SqlType;
import org.jetbrains.annotations.NotNull;

/**
 * A named type of one category; it serves both as the SQL type of an expression and as its database type.
 */
public class SqlTypeImpl implements SqlType, DasType {
  private final Category myCategory;
  private final String myName;

  public SqlTypeImpl(@NotNull Category category, @NotNull String name) {
    myCategory = category;
    myName = name;
  }

  @Override
  public @NotNull Category getCategory() {
    return myCategory;
  }

  @Override
  public @NotNull String getDisplayName() {
    return myName;
  }

  @Override
  public @NotNull String getSpecification() {
    return myName;
  }

  @Override
  public boolean equals(Object o) {
    // The classes must match, so a subclass never equals a SqlTypeImpl of the same category and
    // name; names compare case-sensitively.
    return o instanceof SqlTypeImpl t && t.getClass() == getClass() && t.myCategory == myCategory && t.myName.equals(myName);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal types hash alike.
    return myCategory.hashCode() * 31 + myName.hashCode();
  }

  @Override
  public String toString() {
    return myName;
  }
}
