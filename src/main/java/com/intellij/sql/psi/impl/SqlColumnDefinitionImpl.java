/*
 * A stubbed column definition whose SQL, model and database types all come from its written type
 * element. When there is no type element, each getter returns the matching UNKNOWN constant
 * instead of failing. The NOT NULL check reads the node's text directly.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DataType;
import com.intellij.database.types.DasType;
import com.intellij.lang.ASTNode;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlTypeElement;
import com.intellij.sql.psi.SqlTypedDefinition;
import com.intellij.sql.psi.stubs.SqlStubbedTypedDefinitionImpl;
import com.intellij.sql.psi.stubs.SqlTypedDefinitionStub;
import org.jetbrains.annotations.NotNull;

/**
 * A column of CREATE TABLE: its name, type and default; it belongs to its table.
 */
public class SqlColumnDefinitionImpl extends SqlStubbedTypedDefinitionImpl<SqlTypedDefinitionStub<?>> implements SqlTypedDefinition {
  public SqlColumnDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull SqlType getSqlType() {
    SqlTypeElement type = getTypeElement();
    return type == null ? SqlType.UNKNOWN : type.findSqlType();
  }

  @Override
  public @NotNull DataType getDataType() {
    SqlTypeElement type = getTypeElement();
    return type == null ? DataType.UNKNOWN : type.getDataType();
  }

  @Override
  public @NotNull DasType getDasType() {
    SqlTypeElement type = getTypeElement();
    return type == null ? DasType.UNKNOWN : type.getDasType();
  }

  /** Whether NOT NULL is written for the column. */
  @Override
  public boolean isNotNull() {
    // Upper-cases with the English locale, so the result does not depend on the default locale,
    // and collapses each whitespace run to one space, so text such as not followed by a line break
    // and null still matches.
    return getText().toUpperCase(java.util.Locale.ENGLISH).replaceAll("\\s+", " ").contains("NOT NULL");
  }
}
