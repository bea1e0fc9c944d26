package com.intellij.sql.psi;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The row type of a table expression: its columns, in order, with their names and types.
 */
public interface SqlTableType extends SqlType, DasType {
  /**
   * Columns are indexed from 0 to getColumnCount() - 1; the name, type and element getters all
   * take that index.
   */
  int getColumnCount();

  @NotNull String getColumnName(int i);

  @NotNull SqlType getColumnType(int i);

  /** The element that declares the column, or null when it has none. */
  @Nullable PsiElement getColumnElement(int i);

  /** The columns of this type followed by those of the other, as a join has them. */
  @NotNull SqlTableType join(@NotNull SqlTableType other);

  /** This type without the first column the element declares. */
  @NotNull SqlTableType subtract(@NotNull PsiElement columnElement);
}
