/*
 * Presents a list of PSI elements as the columns of a row type. A column's name is the element's
 * name when it is a named element with one, else its text. Its type is read from the element only
 * for a pivot column definition; every other column gets the unknown type of the dialect found
 * from the context element.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.sql.psi.SqlType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A row type whose columns are elements that declare them; a column is named after its element.
 */
public class TableBasedSqlTableTypeImpl<T extends PsiElement> extends SqlTableTypeBase {
  private final List<T> myColumns;
  private final PsiElement myContext;

  public TableBasedSqlTableTypeImpl(@NotNull List<T> columns, @NotNull PsiElement context) {
    // The list is copied, so later changes to the caller's list leave the columns as they were;
    // List.copyOf also rejects null elements.
    myColumns = List.copyOf(columns);
    myContext = context;
  }

  @Override
  public int getColumnCount() {
    return myColumns.size();
  }

  @Override
  public @NotNull String getColumnName(int i) {
    T column = myColumns.get(i);
    String name = column instanceof PsiNamedElement ? ((PsiNamedElement)column).getName() : null;
    return name == null ? column.getText() : name;
  }

  @Override
  public @NotNull SqlType getColumnType(int i) {
    T column = myColumns.get(i);
    return column instanceof SqlPivotColumnDefinition ? ((SqlPivotColumnDefinition)column).getSqlType()
                                                      : SqlImplUtil.getSqlDialectSafe(myContext).getTypeSystem().unknownType();
  }

  @Override
  public @Nullable PsiElement getColumnElement(int i) {
    return myColumns.get(i);
  }
}
