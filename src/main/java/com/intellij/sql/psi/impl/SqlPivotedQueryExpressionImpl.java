package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.util.ObjectUtils;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * source PIVOT (aggregates FOR column IN (values)): the row type is the source's columns the pivot does not use,
 * followed by a column for each value of the IN list.
 */
public class SqlPivotedQueryExpressionImpl extends SqlExpressionImpl implements SqlQueryExpression {
  public SqlPivotedQueryExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  /** The table the pivot reads. */
  public SqlExpression getSourceExpression() {
    // The first child expression is taken as the source; null while none is written.
    return findChildByClass(SqlExpression.class);
  }

  @Override
  public @NotNull SqlTableType getSqlType() {
    List<SqlClause> clauses = SqlImplUtil.sqlChildren(this).filter(SqlClause.class).toList();
    // the three clauses are the aggregated columns, FOR and IN; without all of them there is no row type yet
    if (clauses.size() < 3) return SqlTableTypeBase.EMPTY_TABLE;
    // Clauses are taken by position in child order; any clause after the third is ignored.
    SqlClause columnsClause = clauses.get(0);
    SqlClause forClause = clauses.get(1);
    SqlClause inClause = clauses.get(2);
    // Kept columns come first, then pivoted ones. E.g. source (id, region, amount) PIVOT
    // (SUM(amount) FOR region IN two values) gives id and then two columns.
    return getRestType(columnsClause, forClause, inClause).join(getPivotedType(columnsClause, forClause, inClause));
  }

  /** The source's columns that stay as they are: those the aggregates and FOR do not name. */
  protected @NotNull SqlTableType getRestType(@NotNull SqlClause columnsClause, @NotNull SqlClause forClause, @NotNull SqlClause inClause) {
    // Only the aggregates and FOR are searched; names in the IN list never drop a source column.
    return getRestTypeImpl(columnsClause, forClause);
  }

  /** A column for each value of the IN list. */
  protected @NotNull SqlTableType getPivotedType(@NotNull SqlClause columnsClause, @NotNull SqlClause forClause, @NotNull SqlClause inClause) {
    // Only definitions that are direct children of the IN clause count; deeper ones are not found.
    return new TableBasedSqlTableTypeImpl<>(PsiTreeUtil.getChildrenOfTypeAsList(inClause, SqlPivotColumnDefinition.class), this);
  }

  /** The source's columns less those named (case aside) by references in the clauses. */
  protected @NotNull SqlTableType getRestTypeImpl(@NotNull SqlClause... clauses) {
    SqlExpression source = getSourceExpression();
    // A missing source, or one whose type is not a table type, gives the empty table.
    SqlTableType type = source == null ? null : ObjectUtils.tryCast(source.getSqlType(), SqlTableType.class);
    if (type == null) return SqlTableTypeBase.EMPTY_TABLE;
    Set<String> used = new HashSet<>();
    for (SqlClause clause : clauses) {
      for (PsiElement e : SqlImplUtil.sqlTraverser(clause).traverse()) {
        // Lowercased with the English locale so the match does not change with the default locale,
        // as it would for a Turkish dotless i.
        if (e instanceof SqlReferenceExpression) used.add(e.getText().toLowerCase(Locale.ENGLISH));
      }
    }
    // Elements are collected before subtracting because subtract gives a new type, whose indices
    // would no longer match i.
    List<PsiElement> drop = new ArrayList<>();
    for (int i = 0; i < type.getColumnCount(); i++) {
      if (used.contains(type.getColumnName(i).toLowerCase(Locale.ENGLISH))) drop.add(type.getColumnElement(i));
    }
    for (PsiElement element : drop) {
      // A matched column that has no element cannot be subtracted and stays in the row.
      if (element != null) type = type.subtract(element);
    }
    return type;
  }
}
