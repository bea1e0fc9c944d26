/*
 * Represents the star column as an implicit target named "*" of column kind. It keeps the table
 * type it stands for.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlTableType;

import org.jetbrains.annotations.NotNull;

public class SqlAsteriskSymbol extends SqlImplicitTargetBase {
  /**
   * Set once by the constructor and returned unchanged by getTableType.
   */
  private final SqlTableType myTableType;

  public SqlAsteriskSymbol(@NotNull PsiElement context,
                           @NotNull SqlTableType tableType) {
    super(context);
    myTableType = tableType;
  }

  @NotNull
  @Override
  public String getName() {
    return "*";
  }

  @NotNull
  public ObjectKind getKind() {
    return ObjectKind.COLUMN;
  }

  public SqlTableType getTableType() {
    return myTableType;
  }
}
