package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.*;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The nodes the SQL parser builds that have no class of their own elsewhere: each the tree node seen through its
 * interface.
 */
public final class SqlTreeElements {
  private SqlTreeElements() {
  }

  /** A name as written: plain, or in quotes. */
  public static class Identifier extends SqlCompositeElementImpl implements SqlIdentifier {
    public Identifier(@NotNull IElementType type) {
      super(type);
    }
  }

  /** A query: SELECT with its clauses, or queries joined by UNION, EXCEPT or INTERSECT. */
  public static class QueryExpression extends SqlExpressionImpl implements SqlQueryExpression {
    public QueryExpression(@NotNull IElementType type) {
      super(type);
    }
  }

  /** A statement that is a query. */
  public static class SelectStatement extends SqlStatementImpl implements SqlSelectStatement {
    public SelectStatement(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @Nullable SqlQueryExpression getQueryExpression() {
      return findChildByClass(SqlQueryExpression.class);
    }
  }

  public static class SelectClause extends SqlClauseImpl implements SqlSelectClause {
    public SelectClause(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @NotNull List<SqlExpression> getExpressions() {
      return PsiTreeUtil.getChildrenOfTypeAsList(this, SqlExpression.class);
    }
  }

  public static class FromClause extends SqlClauseImpl implements SqlFromClause {
    public FromClause(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @Nullable SqlExpression getFromExpression() {
      return findChildByClass(SqlExpression.class);
    }
  }

  /** FROM and the clauses after it (WHERE, GROUP BY, HAVING) of one SELECT. */
  public static class TableExpression extends SqlCompositeElementImpl implements SqlTableExpression {
    public TableExpression(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @Nullable SqlFromClause getFromClause() {
      return findChildByClass(SqlFromClause.class);
    }

    @Override
    public @Nullable SqlGroupByClause getGroupByClause() {
      return findChildByClass(SqlGroupByClause.class);
    }
  }

  public static class GroupByClause extends SqlClauseImpl implements SqlGroupByClause {
    public GroupByClause(@NotNull IElementType type) {
      super(type);
    }
  }

  public static class OrderByClause extends SqlClauseImpl implements SqlOrderByClause {
    public OrderByClause(@NotNull IElementType type) {
      super(type);
    }
  }

  /** Expressions in parentheses: one expression, a subquery or a row. */
  public static class ParenthesizedExpression extends SqlExpressionImpl implements SqlParenthesizedExpression {
    public ParenthesizedExpression(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @NotNull SqlType getSqlType() {
      List<SqlExpression> inner = PsiTreeUtil.getChildrenOfTypeAsList(this, SqlExpression.class);
      return inner.size() == 1 ? inner.get(0).getSqlType() : super.getSqlType();
    }
  }

  /** The arguments of a call in their parentheses. */
  public static class ExpressionList extends SqlExpressionImpl implements SqlExpressionList {
    public ExpressionList(@NotNull IElementType type) {
      super(type);
    }
  }

  public static class FunctionCall extends SqlExpressionImpl implements SqlFunctionCallExpression {
    public FunctionCall(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlFunctionCallExpression(this);
    }
  }

  /** An expression with its alias: {@code e [AS] name}. */
  public static class AsExpression extends SqlExpressionImpl implements SqlAsExpression {
    public AsExpression(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @Nullable SqlExpression getExpression() {
      return findChildByClass(SqlExpression.class);
    }

    @Override
    public @Nullable String getName() {
      SqlIdentifier alias = findChildByClass(SqlIdentifier.class);
      return alias == null ? null : alias.getName();
    }

    @Override
    public @NotNull SqlType getSqlType() {
      SqlExpression expression = getExpression();
      return expression == null ? super.getSqlType() : expression.getSqlType();
    }
  }

  /** A number or a string. */
  public static class Literal extends SqlExpressionImpl implements SqlLiteralExpression {
    public Literal(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlLiteralExpression(this);
    }

    @Override
    public @NotNull SqlType getSqlType() {
      String text = getText();
      return getSqlTypeForCategory(getFirstChild().getNode().getElementType() == SqlTokens.SQL_STRING ? SqlType.Category.STRING
                                   : text.contains(".") || text.contains("e") || text.contains("E") ? SqlType.Category.REAL
                                   : SqlType.Category.INTEGER);
    }
  }

  /** A type as written: a name, with its size and scale in parentheses. */
  public static class TypeElement extends SqlCompositeElementImpl implements SqlTypeElement {
    public TypeElement(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @NotNull SqlType findSqlType() {
      return new SqlTypeImpl(SqlImplUtil.getSqlDialectSafe(this).getTypeSystem().getTypeCategory(getDataType()), getText());
    }

    @Override
    public @NotNull DasType getDasType() {
      return (DasType)findSqlType();
    }
  }

  /** ON condition of a join. */
  public static class JoinCondition extends SqlClauseImpl implements SqlJoinConditionClause {
    public JoinCondition(@NotNull IElementType type) {
      super(type);
    }
  }

  /** A list of names in parentheses: the columns of a table. */
  public static class ReferenceList extends SqlCompositeElementImpl implements SqlReferenceList {
    public ReferenceList(@NotNull IElementType type) {
      super(type);
    }
  }

  /** A table with its column list: {@code t(a, b)}. */
  public static class TableColumnsList extends SqlCompositeElementImpl implements SqlTableColumnsList {
    public TableColumnsList(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @Nullable SqlExpression getTableExpression() {
      return findChildByClass(SqlExpression.class);
    }

    @Override
    public @Nullable SqlReferenceList getColumnsReferenceList() {
      return findChildByClass(SqlReferenceList.class);
    }
  }

  /** A named object a statement defines: a table, a column, a view, a common table expression. */
  public static class Definition extends SqlDefinitionImpl {
    public Definition(@NotNull IElementType type) {
      super(type);
    }

    /** The name is the definition's own identifier, after the qualifiers of a qualified name. */
    @Override
    public @Nullable SqlNameElement getNameElement() {
      return findChildByClass(SqlIdentifier.class);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      IElementType type = getNode().getElementType();
      return type == SqlCompositeElementTypes.SQL_COLUMN_DEFINITION ? ObjectKind.COLUMN : ObjectKind.TABLE;
    }
  }

  /** CREATE TABLE name (columns) or CREATE TABLE name AS query. */
  public static class CreateTable extends Definition implements SqlCreateTableStatement {
    public CreateTable(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public void accept(SqlVisitor visitor) {
      visitor.visitSqlStatement(this);
    }

    @Override
    public @Nullable SqlQueryExpression getQueryExpression() {
      return findChildByClass(SqlQueryExpression.class);
    }
  }
}
