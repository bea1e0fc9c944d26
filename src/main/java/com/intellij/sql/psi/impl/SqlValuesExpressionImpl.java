/*
 * Represents a VALUES expression whose rows are its SQL children that are SqlExpression instances.
 * Both its SQL type and its DasType are derived from the first row only, so later rows never
 * change the result.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlValuesExpression;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

public class SqlValuesExpressionImpl extends SqlExpressionImpl implements SqlValuesExpression {
  public SqlValuesExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlValuesExpression(this);
  }

  @NotNull
  @Override
  public SqlTableType getSqlType() {
    SqlExpression firstExpression = getExpressions().first();
    // A VALUES node with no expression children yields EMPTY_TABLE rather than null, which keeps
    // the NotNull contract.
    if (firstExpression == null) {
      SqlTableType type = SqlTableTypeBase.EMPTY_TABLE;

      return type;
    }

    // the type of the whole VALUES list is taken from its first row
    SqlTableType type = SqlTableTypeBase.ensureTableType(firstExpression.getSqlType(), firstExpression.getDasType(), firstExpression, this);

    return type;
  }

  @NotNull
  @Override
  public DasType getDasType() {
    // The DasType is the same table type that getSqlType builds, recomputed on each call.
    SqlTableType type = getSqlType();

    return type;
  }

  @NotNull
  @Override
  public JBIterable<SqlExpression> getExpressions() {
    JBIterable<SqlExpression> iterable = SqlImplUtil.sqlChildren(this).filter(SqlExpression.class);

    return iterable;
  }
}
