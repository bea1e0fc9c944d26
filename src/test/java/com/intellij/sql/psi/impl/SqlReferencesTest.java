package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import org.jetbrains.annotations.NotNull;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * References and the scopes they resolve in, on nodes built as the SQL parser would give them.
 */
class SqlReferencesTest {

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
    SqlBinaryExpressionImpl plus = parse("select a operator(pg_catalog.+) b", SqlBinaryExpressionImpl.class).get(0);
    assertEquals("a", plus.getLOperand().getText());
    assertEquals("b", plus.getROperand().getText());
    assertFalse(plus.isNot());

    SqlBinaryExpressionImpl notLike = parse("select c not like 'x%'", SqlBinaryExpressionImpl.class).get(0);
    assertEquals("not like", notLike.getOpSignElement().getText());
    assertTrue(notLike.isNot());
    assertEquals("'x%'", notLike.getROperand().getText());
    assertFalse(parse("select c like d", SqlBinaryExpressionImpl.class).get(0).isNot());
  }

  @Test
  void dropIndexResolvesItsTargetInTheOwningTable() {
    SqlDropStatementImpl drop = parse("create table t (id int);\ndrop index idx on t", SqlDropStatementImpl.class).get(0);
    SqlReferenceExpression index = drop.getTargetExpression();
    assertEquals("idx", index.getText());
    assertEquals(ObjectKind.INDEX, drop.getTargetType());
    assertEquals("t", drop.getTargetContextExpression().getText());

    Collector collector = new Collector(ObjectKind.INDEX, ObjectKind.COLUMN);
    drop.processImplicitContextDeclarations(collector, ResolveState.initial(), index, index);
    assertEquals(List.of("id int"), collector.found.stream().map(PsiElement::getText).toList(), "the names of table t");

    Collector other = new Collector(ObjectKind.INDEX, ObjectKind.COLUMN);
    drop.processImplicitContextDeclarations(other, ResolveState.initial(), drop.getTargetContextExpression(), drop.getTargetContextExpression());
    assertTrue(other.found.isEmpty(), "only the dropped name resolves in the table");
    assertNull(parse("drop sequence s", SqlDropStatementImpl.class).get(0).getTargetContextExpression());
  }

  @Test
  void updatabilityClauseResolvesColumnsInTheQueryToItsLeft() {
    SqlUpdatabilityClauseImpl forUpdate = parse("create table t (a int);\nselect a from t for update of a", SqlUpdatabilityClauseImpl.class).get(0);
    Collector columns = new Collector(ObjectKind.COLUMN);
    forUpdate.processImplicitContextDeclarations(columns, ResolveState.initial(), null, forUpdate);
    assertEquals(List.of("a int"), columns.found.stream().map(PsiElement::getText).toList());

    Collector tables = new Collector(ObjectKind.TABLE);
    forUpdate.processImplicitContextDeclarations(tables, ResolveState.initial(), null, forUpdate);
    assertTrue(tables.found.isEmpty());
  }

  @Test
  void authorizationIdentifierNamesUsers() {
    SqlAuthorizationIdentifierImpl id = parse("grant select on t to u, v with grant option", SqlAuthorizationIdentifierImpl.class).get(1);
    assertEquals("v", id.getText());
    assertEquals(ObjectKind.USER, id.getExpectedReferenceTargetType(PsiTreeUtil.getChildOfType(id, SqlReferenceExpression.class)));
  }
}
