package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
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

    /**
     * The aliases of the tables its FROM reads, to tables' names; the columns of what its FROM reads, to the places
     * outside FROM (which its joins serve).
     */
    @Override
    public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
      SqlTableExpression table = findChildByClass(SqlTableExpression.class);
      SqlFromClause from = table == null ? null : table.getFromClause();
      // With no FROM source nothing is offered and processing goes on.
      SqlExpression source = from == null ? null : from.getFromExpression();
      // Aliases are offered only when tables are asked for, and first; a false from them stops the
      // rest. The source's columns reach only places outside FROM, so names inside FROM don't
      // resolve against what FROM reads.
      return source == null || (!processor.isProcessing(ObjectKind.TABLE) || processAliases(source, processor, state)) &&
                               (PsiTreeUtil.isAncestor(from, place, false) || SqlImplUtil.processDeclarationsInType(source, processor, state, place));
    }

    /**
     * The row type of its select list (of its first query, for a UNION): a column a value, named by its alias or its
     * name; a plain name's column is declared by what the name refers to, a star's columns are those FROM reads.
     */
    @Override
    public @NotNull SqlType getSqlType() {
      // Guards against a select list whose types lead back to this query; on re-entry null comes
      // back and the expression's own type is used.
      SqlType type = com.intellij.openapi.util.RecursionManager.doPreventingRecursion(this, false, this::calcRowType);
      return type == null ? super.getSqlType() : type;
    }

    private @NotNull SqlType calcRowType() {
      SqlSelectClause select = getSelectClause();
      // No select clause, as for a UNION: the type is that of the first query.
      if (select == null) {
        SqlExpression first = findChildByClass(SqlExpression.class);
        return first == null ? super.getSqlType() : first.getSqlType();
      }
      List<SqlTableTypeBase.Column> columns = new java.util.ArrayList<>();
      // All children are walked, not just the expressions, because a star is a token rather than
      // an expression.
      for (PsiElement item = select.getFirstChild(); item != null; item = item.getNextSibling()) {
        if (item instanceof SqlReferenceExpression reference) {
          PsiElement target = reference.resolve();
          // The data source is only searched when the tree gives no target.
          com.intellij.database.symbols.DasSymbol symbol = target == null ? reference.resolveSymbol() : null;
          DasObject object = symbol == null ? null : symbol.getDasObject();
          // The element is the tree target, null when only a data source object was found, or the
          // reference itself when neither resolves.
          columns.add(new SqlTableTypeBase.Column(String.valueOf(reference.getName()), reference.getSqlType(),
                                                  target != null || object != null ? target : reference, object));
        }
        else if (item instanceof SqlExpression expression) {
          // A value with no alias makes a column named by the empty string.
          String name = expression instanceof SqlAsExpression alias ? alias.getName() : null;
          columns.add(new SqlTableTypeBase.Column(name == null ? "" : name, expression.getSqlType(), expression));
        }
        else if (item.getNode().getElementType() == SqlCommonTokens.SQL_OP_MUL) {
          SqlTableExpression table = getTableExpression();
          SqlFromClause from = table == null ? null : table.getFromClause();
          SqlExpression source = from == null ? null : from.getFromExpression();
          // A star adds columns only when the FROM source's type is a SqlTableTypeBase; otherwise
          // it adds none.
          if (source != null && source.getSqlType() instanceof SqlTableTypeBase type) columns.addAll(type.columns());
        }
      }
      return new SqlTableTypeBase.Columns(columns);
    }

    /** The aliases of a table, or of the tables on each side of a join. */
    private static boolean processAliases(@NotNull PsiElement source, @NotNull SqlScopeProcessor processor, @NotNull ResolveState state) {
      // An aliased table is offered as a whole and its inner expression is not searched.
      if (source instanceof SqlAsExpression) return processor.execute(source, state);
      // Anything but an alias or a join, such as a bare table name, offers no alias.
      if (!(source instanceof SqlJoinExpression)) return true;
      for (SqlExpression side : SqlImplUtil.sqlChildren(source).filter(SqlExpression.class)) {
        // A false from the processor stops the walk over the remaining sides.
        if (!processAliases(side, processor, state)) return false;
      }
      return true;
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
      // Only a single inner expression passes its type through; a row of several, or none, takes
      // the default type.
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
    public PsiElement setName(@NotNull String name) {
      // Renamed with the TABLE kind, the kind under which processAliases offers aliases.
      SqlDefinitionImpl.replaceIdentifier(findChildByClass(SqlIdentifier.class), name, ObjectKind.TABLE);
      return this;
    }

    /** The alias names the columns of its expression, to a name it qualifies. */
    @Override
    public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
      SqlExpression expression = getExpression();
      // Places inside the alias expression don't see its columns, so the expression cannot resolve
      // against itself.
      return expression == null || PsiTreeUtil.isAncestor(this, place, false) || SqlImplUtil.processDeclarationsInType(expression, processor, state, place);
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
      SqlTypeElement type = findChildByClass(SqlTypeElement.class);
      // A type written in the literal wins over the guess from its text.
      if (type != null) return type.findSqlType();
      String text = getText();
      // A string token gives STRING; otherwise a dot or an e or E gives REAL: 1.5 and 1e3 are
      // REAL, while 42 is INTEGER.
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
      // The category comes from the dialect's type system and the name is the text as written, so
      // varchar(10) and VARCHAR(10) make unequal types.
      return new SqlTypeImpl(SqlImplUtil.getSqlDialectSafe(this).getTypeSystem().getTypeCategory(getDataType()), getText());
    }

    @Override
    public @NotNull DasType getDasType() {
      // The cast holds because findSqlType always builds a SqlTypeImpl, which is a DasType.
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

    /** The names of the column list are the columns of the table. */
    @Override
    public boolean processImplicitContextDeclarations(SqlScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
      SqlExpression table = getTableExpression();
      // Only names inside the column list resolve as the table's columns, and only when the table
      // is a plain reference; everything else lets processing go on.
      return lastParent == null || lastParent != getColumnsReferenceList() || !(table instanceof SqlReferenceExpression reference) ||
             SqlImplUtil.processQualifier(reference, processor, state, place);
    }
  }

  /** A named object a statement defines: a table, a view, a common table expression. */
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
      return ObjectKind.TABLE;
    }

    /** A common table expression's row type: the columns of its query, named as its column list names them. */
    public @NotNull SqlType getRowType() {
      SqlExpression query = findChildByClass(SqlExpression.class);
      SqlType type = query == null ? null : query.getSqlType();
      // With no query, or a query that is not a row type, there are no columns, so every listed
      // name gets UNKNOWN.
      SqlTableType rows = type instanceof SqlTableType table ? table : SqlTableTypeBase.EMPTY_TABLE;
      SqlTableColumnsList list = findChildByClass(SqlTableColumnsList.class);
      SqlReferenceList names = list == null ? null : list.getColumnsReferenceList();
      if (names == null) return rows;
      List<SqlTableTypeBase.Column> columns = new java.util.ArrayList<>();
      List<SqlReferenceExpression> references = names.getReferenceList();
      for (int i = 0; i < references.size(); i++) {
        // Names past the query's columns get UNKNOWN, and query columns past the names are
        // dropped: WITH c(a, b) AS (SELECT 1) gives a the literal's type and b UNKNOWN.
        SqlType columnType = i < rows.getColumnCount() ? rows.getColumnType(i) : SqlType.UNKNOWN;
        columns.add(new SqlTableTypeBase.Column(String.valueOf(references.get(i).getName()), columnType, references.get(i)));
      }
      return new SqlTableTypeBase.Columns(columns);
    }

    /** A common table expression names its columns, to a name it qualifies. */
    @Override
    public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
      // Places inside the definition don't see its columns, so its own query cannot resolve
      // against them. The row type is recomputed on each call.
      return PsiTreeUtil.isAncestor(this, place, false) || SqlImplUtil.processDeclarationsInType(getRowType(), processor, state, place);
    }
  }

  /** CREATE TABLE name (columns) or CREATE TABLE name AS query. */
  public static class CreateTable extends Definition implements SqlCreateTableStatement, DasTable, com.intellij.database.model.DasScopeAware {
    public CreateTable(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @Nullable DasObject getDasParent() {
      return null;
    }

    /** The table's columns and keys are its names, seen from inside it and through its name. */
    @Override
    public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
      PsiElement elements = findPsiChildByType(SqlCompositeElementTypes.SQL_TABLE_ELEMENT_LIST);
      // Without an element list, as for CREATE TABLE ... AS query, nothing is offered and
      // processing goes on.
      return elements == null || SqlImplUtil.processDeclarationsDefault(this, SqlImplUtil.sqlChildren(elements), false, processor, state, lastParent, place, false);
    }

    @Override
    public boolean processDeclarations(@NotNull com.intellij.psi.scope.PsiScopeProcessor processor, @NotNull ResolveState state,
                                       PsiElement lastParent, @NotNull PsiElement place) {
      // Processors other than SqlScopeProcessor are passed over, and processing goes on.
      return !(processor instanceof SqlScopeProcessor sql) || processDeclarations(sql, state, lastParent, place);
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

  /** A key of a table: PRIMARY KEY, UNIQUE or FOREIGN KEY, written in CREATE TABLE, on a column or in ALTER TABLE. */
  public static class Key extends SqlKIFKImpl<com.intellij.sql.psi.stubs.SqlTableKeyStub<?>> {
    public Key(@NotNull com.intellij.lang.ASTNode node) {
      super(node);
    }

    @Override
    public boolean isPrimary() {
      // Only a PRIMARY KEY definition node is primary; UNIQUE and FOREIGN KEY keys are not.
      return getNode().getElementType() == SqlCompositeElementTypes.SQL_PRIMARY_KEY_DEFINITION;
    }
  }

  /** ALTER TABLE name and what it changes. */
  public static class AlterTable extends SqlStatementImpl implements SqlAlterStatement {
    public AlterTable(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @Nullable SqlReferenceExpression getAlterTargetReference() {
      return findChildByClass(SqlReferenceExpression.class);
    }
  }

  /** DECLARE and the variables it defines. */
  public static class Declare extends SqlStatementImpl implements SqlDeclareStatement {
    public Declare(@NotNull IElementType type) {
      super(type);
    }
  }

  /** A name with its type: a variable, the RETURNS of a function, a routine or package. */
  public static class TypedDefinition extends com.intellij.sql.psi.stubs.SqlStubbedTypedDefinitionImpl<com.intellij.sql.psi.stubs.SqlTypedDefinitionStub<?>> {
    public TypedDefinition(@NotNull com.intellij.lang.ASTNode node) {
      super(node);
    }
  }

  /** A variable: of DECLARE, of a package or of a FOR loop. */
  public static class Variable extends TypedDefinition implements SqlVariableDefinition {
    public Variable(@NotNull com.intellij.lang.ASTNode node) {
      super(node);
    }
  }

  /** CREATE PACKAGE, PROCEDURE or FUNCTION, stubbed with what it defines. */
  public static class Create extends TypedDefinition implements SqlCreateStatement {
    public Create(@NotNull com.intellij.lang.ASTNode node) {
      super(node);
    }
  }

  /** CREATE TRIGGER name ... ON table. */
  public static class CreateTrigger extends Create implements SqlCreateTriggerStatement {
    public CreateTrigger(@NotNull com.intellij.lang.ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable SqlReferenceExpression getTargetContextExpression() {
      // Null when the trigger has no ON clause or the clause has no table reference.
      com.intellij.lang.ASTNode on = getNode().findChildByType(SqlCompositeElementTypes.SQL_ON_TARGET_CLAUSE);
      com.intellij.lang.ASTNode table = on == null ? null : on.findChildByType(SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
      return table == null ? null : (SqlReferenceExpression)table.getPsi();
    }

    @Override
    public @Nullable SqlExpression getTriggerProcedure() {
      return null;
    }
  }

  /** THEN and the statements of an IF branch. */
  public static class ThenClause extends SqlClauseImpl implements SqlThenClause {
    public ThenClause(@NotNull IElementType type) {
      super(type);
    }
  }

  /** WHEN condition THEN statements: a handler of a block's EXCEPTION clause. */
  public static class ExceptionWhenClause extends SqlClauseImpl implements SqlExceptionWhenClause {
    public ExceptionWhenClause(@NotNull IElementType type) {
      super(type);
    }
  }

  /** An index named in a key: UNIQUE KEY name (columns). */
  public static class Index extends SqlDefinitionImpl implements SqlIndexDefinition {
    public Index(@NotNull IElementType type) {
      super(type);
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return ObjectKind.INDEX;
    }
  }
}
