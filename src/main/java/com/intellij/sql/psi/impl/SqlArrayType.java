/*
 * An array SQL type of category ARRAY that keeps its element type, built only through of.
 */
package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlType;
import org.jetbrains.annotations.NotNull;

/**
 * An array of values of one element type.
 */
public final class SqlArrayType extends SqlTypeImpl {
  private final SqlType myElementType;

  private SqlArrayType(@NotNull SqlType elementType) {
    // The display name is the element's name plus []: int gives int[], and int[] gives int[][].
    super(Category.ARRAY, elementType.getDisplayName() + "[]");
    myElementType = elementType;
  }

  public static @NotNull SqlArrayType of(@NotNull SqlType elementType) {
    return new SqlArrayType(elementType);
  }

  public @NotNull SqlType getElementType() {
    return myElementType;
  }
}
