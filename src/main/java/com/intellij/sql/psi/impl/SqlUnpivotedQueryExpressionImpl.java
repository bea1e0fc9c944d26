/*
 * Works out the row types of an UNPIVOT query by overriding the two type hooks of the pivot
 * implementation. The remaining type comes from the IN clause alone. The produced rows are built
 * from the column definitions found directly under the FOR and columns clauses.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqlUnpivotedQueryExpressionImpl extends SqlPivotedQueryExpressionImpl {
  public SqlUnpivotedQueryExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @NotNull
  @Override
  protected SqlTableType getRestType(@NotNull SqlClause columnsClause, @NotNull SqlClause forClause, @NotNull SqlClause inClause) {
    // Only the IN clause decides this type; columnsClause and forClause are ignored here.
    SqlTableType restTypeImpl = getRestTypeImpl(inClause);

    return restTypeImpl;
  }

  @NotNull
  @Override
  protected SqlTableType getPivotedType(@NotNull SqlClause columnsClause, @NotNull SqlClause forClause, @NotNull SqlClause inClause) {
    List<SqlPivotColumnDefinition> values = PsiTreeUtil.getChildrenOfTypeAsList(columnsClause, SqlPivotColumnDefinition.class);
    List<SqlPivotColumnDefinition> columns = PsiTreeUtil.getChildrenOfTypeAsList(forClause, SqlPivotColumnDefinition.class);
    // Both lists must be non-empty, or no partial row type is built: two FOR columns with no value
    // column still give EMPTY_TABLE.
    if (values.isEmpty() || columns.isEmpty()) {
      SqlTableType type = SqlTableTypeBase.EMPTY_TABLE;

      return type;
    }

    // unpivoted rows carry the FOR columns followed by the value columns
    return new TableBasedSqlTableTypeImpl<>(ContainerUtil.concat(columns, values), this);
  }
}
