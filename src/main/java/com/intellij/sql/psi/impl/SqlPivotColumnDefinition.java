package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlType;
import org.jetbrains.annotations.NotNull;

/**
 * A column a PIVOT or UNPIVOT makes: named by its alias, or by the expression written when it has none.
 */
public class SqlPivotColumnDefinition extends SqlDefinitionImpl {
  public SqlPivotColumnDefinition(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public String getName() {
    String alias = super.getName();
    // A written alias always wins over the expression's text.
    if (alias != null) return alias;
    SqlExpression expression = findChildByClass(SqlExpression.class);
    // Without an alias, the written text is the name, quotes and all; without an expression, the
    // whole definition's text is used.
    return expression == null ? getText() : expression.getText();
  }

  /** The type of the values of the column: the type of the expression written, unknown without one. */
  public @NotNull SqlType getSqlType() {
    SqlExpression expression = findChildByClass(SqlExpression.class);
    // When no expression is written, the dialect's unknown type is used rather than null.
    return expression == null ? SqlImplUtil.getSqlDialectSafe(this).getTypeSystem().unknownType() : expression.getSqlType();
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.COLUMN;
  }
}
