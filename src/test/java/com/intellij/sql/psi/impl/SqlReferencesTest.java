package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.intellij.sql.psi.impl.SqlClausesTest.leaf;
import static com.intellij.sql.psi.impl.SqlClausesTest.node;
import static com.intellij.sql.psi.impl.SqlClausesTest.number;
import static com.intellij.sql.psi.impl.SqlClausesTest.ws;
import static com.intellij.sql.psi.impl.SqlExpressionTypesTest.KEYWORD;
import static org.junit.jupiter.api.Assertions.*;

/**
 * References and the scopes they resolve in, on nodes built as the SQL parser would give them.
 */
class SqlReferencesTest {
  static final SqlReferenceElementType INDEX_REFERENCE = new SqlReferenceElementType("SQL_INDEX_REFERENCE", ObjectKind.INDEX);
  static final SqlReferenceElementType SEQUENCE_REFERENCE = new SqlReferenceElementType("SQL_SEQUENCE_REFERENCE", ObjectKind.SEQUENCE);

  /** A reference as the parser gives it; what it resolves to is set by the test. */
  static class Ref extends SqlExpressionImpl implements SqlReferenceExpression {
    PsiElement target;

    Ref(SqlReferenceElementType type, String name) {
      super(type);
      rawAddChildren(leaf(KEYWORD, name));
    }

    @Override
    public @NotNull SqlReferenceElementType getReferenceElementType() {
      return (SqlReferenceElementType)getElementType();
    }

    @Override
    public PsiElement resolve() {
      return target;
    }
  }

  /** A scope that offers one declaration and records the places asked about. */
  static class Scope extends SqlCompositeElementImpl implements SqlQueryExpression {
    final List<PsiElement> places = new ArrayList<>();

    Scope() {
      super(SqlCompositeElementTypes.SQL_QUERY_EXPRESSION);
      rawAddChildren(leaf(KEYWORD, "scope"));
    }

    @Override
    public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
      places.add(place);
      return processor.execute(getFirstChild(), state);
    }

    @Override
    public com.intellij.sql.psi.@NotNull SqlType getSqlType() {
      throw new UnsupportedOperationException();
    }

    @Override
    public com.intellij.database.types.@NotNull DasType getDasType() {
      throw new UnsupportedOperationException();
    }
  }

  static class Collector implements SqlScopeProcessor {
    final List<PsiElement> found = new ArrayList<>();
    final Set<ObjectKind> kinds;

    Collector(ObjectKind... kinds) {
      this.kinds = Set.of(kinds);
    }

    @Override
    public boolean isProcessing(@NotNull ObjectKind kind) {
      return kinds.contains(kind);
    }

    @Override
    public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
      found.add(element);
      return true;
    }
  }

  @Test
  void binaryExpressionSkipsAnOperatorReferenceForItsRightOperand() {
    SqlExpressionImpl left = number("a");
    SqlExpressionImpl right = number("b");
    SqlBinaryExpressionImpl plus = node(new SqlBinaryExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION),
      left, ws(), new Ref(SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE, "OPERATOR(+)"), ws(), right);
    assertSame(left, plus.getLOperand());
    assertSame(right, plus.getROperand());
    assertFalse(plus.isNot());

    SqlExpressionImpl pattern = number("'x%'");
    SqlCompositeElementImpl sign = node(new SqlCompositeElementImpl(SqlCompositeElementTypes.SQL_GENERIC_ELEMENT),
      leaf(SqlCommonKeywords.SQL_NOT, "NOT"), ws(), leaf(KEYWORD, "LIKE"));
    SqlBinaryExpressionImpl notLike = node(new SqlBinaryExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION),
      number("c"), ws(), sign, ws(), pattern);
    assertSame(sign, notLike.getOpSignElement());
    assertTrue(notLike.isNot());
    assertSame(pattern, notLike.getROperand());

    SqlBinaryExpressionImpl like = node(new SqlBinaryExpressionImpl(SqlCompositeElementTypes.SQL_EXPRESSION),
      number("c"), ws(), leaf(SqlCommonKeywords.SQL_NOT, "NOT"), ws(), number("d"));
    assertFalse(like.isNot(), "a single-token sign never negates");
  }

  @Test
  void dropIndexResolvesItsTargetInTheOwningTable() {
    Ref index = new Ref(INDEX_REFERENCE, "idx");
    Ref table = new Ref(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, "t");
    Scope tableScope = new Scope();
    table.target = tableScope;
    SqlDropStatementImpl drop = node(new SqlDropStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT),
      leaf(KEYWORD, "DROP INDEX"), ws(), index, ws(), leaf(KEYWORD, "ON"), ws(), table);
    assertSame(index, drop.getTargetExpression());
    assertEquals(ObjectKind.INDEX, drop.getTargetType());
    assertSame(table, drop.getTargetContextExpression());

    Collector collector = new Collector(ObjectKind.INDEX);
    assertTrue(drop.processImplicitContextDeclarations(collector, ResolveState.initial(), index, index));
    assertEquals(List.of(tableScope.getFirstChild()), collector.found);
    assertEquals(List.of(index), tableScope.places);

    Collector other = new Collector(ObjectKind.TABLE);
    drop.processImplicitContextDeclarations(other, ResolveState.initial(), table, table);
    assertTrue(other.found.isEmpty(), "only the dropped name resolves in the table");
  }

  @Test
  void dropOfOtherKindsHasNoContextAndIncompleteDropNoTarget() {
    SqlDropStatementImpl dropSequence = node(new SqlDropStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT),
      leaf(KEYWORD, "DROP SEQUENCE"), ws(), new Ref(SEQUENCE_REFERENCE, "s"));
    assertEquals(ObjectKind.SEQUENCE, dropSequence.getTargetType());
    assertNull(dropSequence.getTargetContextExpression());
    SqlDropStatementImpl typing = node(new SqlDropStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT), leaf(KEYWORD, "DROP"));
    assertNull(typing.getTargetType());
  }

  @Test
  void updatabilityClauseResolvesColumnsInTheQueryToItsLeft() {
    Scope query = new Scope();
    SqlUpdatabilityClauseImpl forUpdate = new SqlUpdatabilityClauseImpl(SqlCompositeElementTypes.SQL_EXPRESSION);
    forUpdate.rawAddChildren(leaf(KEYWORD, "FOR UPDATE"));
    node(new SqlStatementImpl(SqlCompositeElementTypes.SQL_STATEMENT), query, ws(), forUpdate);

    Collector columns = new Collector(ObjectKind.COLUMN);
    forUpdate.processImplicitContextDeclarations(columns, ResolveState.initial(), null, forUpdate);
    assertEquals(1, columns.found.size());

    Collector tables = new Collector(ObjectKind.TABLE);
    forUpdate.processImplicitContextDeclarations(tables, ResolveState.initial(), null, forUpdate);
    assertTrue(tables.found.isEmpty());
  }

  @Test
  void authorizationIdentifierNamesUsers() {
    SqlAuthorizationIdentifierImpl id = new SqlAuthorizationIdentifierImpl(SqlCompositeElementTypes.SQL_EXPRESSION);
    assertEquals(ObjectKind.USER, id.getExpectedReferenceTargetType(new Ref(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, "u")));
  }
}
