package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlVisitor;
import org.jetbrains.annotations.NotNull;

public class SqlExpressionImpl extends SqlCompositeElementImpl implements SqlExpression {
  public SqlExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlExpression(this);
  }

  /** An expression that says nothing more of its type has the unknown type of its dialect. */
  @Override
  public @NotNull SqlType getSqlType() {
    return getSqlTypeForCategory(SqlType.Category.UNKNOWN);
  }

  @Override
  public @NotNull DasType getDasType() {
    // The database type stays unknown unless a subclass overrides it.
    return DasType.UNKNOWN;
  }

  /** The default type of the category in this expression's dialect. */
  protected @NotNull SqlType getSqlTypeForCategory(@NotNull SqlType.Category category) {
    // Unlike SqlType.UNKNOWN, this is the dialect's own default type for the category.
    return SqlTypeFactory.defaultType(category, SqlImplUtil.getSqlDialectSafe(this));
  }
}
