/*
 * Parses SQL and checks how names resolve: operands of binary operators, DROP INDEX targets, FOR
 * UPDATE OF columns, tables created inside a THEN branch, grantees, and names against a live
 * PostgreSQL data source. Collector is the scope processor that several tests pass to
 * processImplicitContextDeclarations. It accepts only the object kinds it was built with and
 * records each element it is given. The live test creates its own schema first and drops it in
 * finally, so a failure partway through still removes it.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import org.jetbrains.annotations.NotNull;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.intellij.database.Dbms;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.introspection.DBIntrospectorFactory;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.sql.SqlTestFiles;
import com.intellij.sql.dialects.SqlResolveMappings;
import com.intellij.sql.psi.SqlCreateTableStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlFile;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Set;

import static com.intellij.sql.SqlTestFiles.parse;
import static org.junit.jupiter.api.Assertions.*;

/**
 * References and the scopes they resolve in, on text the SQL parser reads.
 */
class SqlReferencesTest {

  /**
   * Records each declaration offered for the kinds it was built with. The found list keeps the
   * order in which they were offered.
   */
  static class Collector implements SqlScopeProcessor {
    final List<PsiElement> found = new ArrayList<>();
    final Set<ObjectKind> kinds;

    Collector(ObjectKind... kinds) {
      // Set.of rejects duplicates and nulls, so each kind may be passed only once.
      this.kinds = Set.of(kinds);
    }

    @Override
    public boolean isProcessing(@NotNull ObjectKind kind) {
      // Kinds outside the set report false, so declarations of other kinds are not meant for this
      // processor.
      return kinds.contains(kind);
    }

    @Override
    public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
      found.add(element);
      // Returning true lets the walk go on after each element, so every offered declaration is
      // collected.
      return true;
    }
  }

  @Test
  void binaryExpressionSkipsAnOperatorReferenceForItsRightOperand() {
    // operator(pg_catalog.+) is a qualified operator written in reference form. The right operand
    // must be b and not the name of the operator.
    SqlBinaryExpressionImpl plus = parse("select a operator(pg_catalog.+) b", SqlBinaryExpressionImpl.class).get(0);
    assertEquals("a", plus.getLOperand().getText());
    assertEquals("b", plus.getROperand().getText());
    assertFalse(plus.isNot());

    SqlBinaryExpressionImpl notLike = parse("select c not like 'x%'", SqlBinaryExpressionImpl.class).get(0);
    // The operator element spans both words, and isNot reports the NOT.
    assertEquals("not like", notLike.getOpSignElement().getText());
    assertTrue(notLike.isNot());
    assertEquals("'x%'", notLike.getROperand().getText());
    // Plain LIKE is not negated.
    assertFalse(parse("select c like d", SqlBinaryExpressionImpl.class).get(0).isNot());
  }

  @Test
  void dropIndexResolvesItsTargetInTheOwningTable() {
    // The table is created first so that t resolves and its columns can be offered.
    SqlDropStatementImpl drop = parse("create table t (id int);\ndrop index idx on t", SqlDropStatementImpl.class).get(0);
    SqlReferenceExpression index = drop.getTargetExpression();
    assertEquals("idx", index.getText());
    assertEquals(ObjectKind.INDEX, drop.getTargetType());
    assertEquals("t", drop.getTargetContextExpression().getText());

    Collector collector = new Collector(ObjectKind.INDEX, ObjectKind.COLUMN);
    // With the index name as place, the declarations of t are offered. Of the INDEX and COLUMN
    // kinds, only the column id exists.
    drop.processImplicitContextDeclarations(collector, ResolveState.initial(), index, index);
    assertEquals(List.of("id int"), collector.found.stream().map(PsiElement::getText).toList(), "the names of table t");

    Collector other = new Collector(ObjectKind.INDEX, ObjectKind.COLUMN);
    // With the table reference itself as place nothing is offered, so t cannot resolve inside
    // itself.
    drop.processImplicitContextDeclarations(other, ResolveState.initial(), drop.getTargetContextExpression(), drop.getTargetContextExpression());
    assertTrue(other.found.isEmpty(), "only the dropped name resolves in the table");
    // DROP SEQUENCE has no ON table, so it has no context expression.
    assertNull(parse("drop sequence s", SqlDropStatementImpl.class).get(0).getTargetContextExpression());
  }

  @Test
  void updatabilityClauseResolvesColumnsInTheQueryToItsLeft() {
    SqlUpdatabilityClauseImpl forUpdate = parse("create table t (a int);\nselect a from t for update of a", SqlUpdatabilityClauseImpl.class).get(0);
    Collector columns = new Collector(ObjectKind.COLUMN);
    // With a null lastParent the clause offers the columns of the SELECT before it.
    forUpdate.processImplicitContextDeclarations(columns, ResolveState.initial(), null, forUpdate);
    assertEquals(List.of("a int"), columns.found.stream().map(PsiElement::getText).toList());

    Collector tables = new Collector(ObjectKind.TABLE);
    // A processor that asks only for tables gets nothing, because the clause offers columns alone.
    forUpdate.processImplicitContextDeclarations(tables, ResolveState.initial(), null, forUpdate);
    assertTrue(tables.found.isEmpty());
  }

  /**
   * A file in a project folder, mapped to a data source introspected from the loopback PostgreSQL: its aliases and
   * WITH names resolve in the query, its columns in the data source's tables, a qualified column in its qualifier's.
   */
  @Test
  void namesResolveToAliasesCommonTableExpressionsAndTheColumnsOfTheMappedDataSource(@TempDir Path dir) throws Exception {
    // A PostgreSQL server must answer at this URL. Without one, getConnection throws and the test
    // fails.
    String url = "jdbc:postgresql://127.0.0.1:5432/test";
    try (Connection connection = DriverManager.getConnection(url, "test", "test"); Statement statement = connection.createStatement()) {
      // Drops and then recreates the schema so that leftovers from an earlier run cannot change
      // the introspected tables. orders and customers are joined below, and labels is never
      // reached because zz is no alias.
      statement.execute("drop schema if exists sql36 cascade; create schema sql36; create table sql36.orders(id int, customer_id int);" +
                        "create table sql36.customers(id int, name text, city text); create table sql36.labels(label text)");
      // The data source is set up in memory with the same URL and user as the JDBC connection, so
      // introspection reads the same database.
      LocalDataSource source = new LocalDataSource("pg");
      source.setDbms(Dbms.POSTGRES);
      source.setUrl(url);
      source.setUserName("test");
      source.setPassword("test");
      // The session is opened for introspection and closed by try-with-resources once refresh
      // returns. refresh must report success before the file is mapped.
      try (var ref = DatabaseSessionManager.facade(SqlTestFiles.PROJECT, source, null, null, false, null, DGDepartment.INTROSPECTION).connect()) {
        assertTrue(DBIntrospectorFactory.refresh(SqlTestFiles.PROJECT, source, ref.get()));
      }
      // The file is written under the temporary folder so that it has a real virtual file to map.
      // recent is a WITH name, and r, o and c are aliases.
      SqlFile file = SqlTestFiles.read(dir, "q.sql", "with recent as (select 1 id) select o.id, c.name, city, zz.label from recent r\n" +
                                                     "join orders o on o.id = r.id join customers c on c.id = o.customer_id");
      // Mapping the file to the data source is what lets both unqualified and qualified column
      // names reach the introspected tables.
      SqlResolveMappings.getInstance(SqlTestFiles.PROJECT).setMapping(file.getVirtualFile(), new DbDataSourceImpl(SqlTestFiles.PROJECT, source, LocalDataSourceManager.getInstance(SqlTestFiles.PROJECT)));
      Map<String, SqlReferenceExpression> references = new HashMap<>();
      // putIfAbsent keeps the first reference with each text, so later uses of the same name, such
      // as o in the ON clauses, are ignored.
      for (SqlReferenceExpression reference : PsiTreeUtil.findChildrenOfType(file, SqlReferenceExpression.class)) references.putIfAbsent(reference.getText(), reference);

      // The WITH name resolves to the first definition in the file, which is the WITH item.
      assertSame(PsiTreeUtil.findChildOfType(file, SqlDefinition.class), references.get("recent").resolve());
      assertEquals("orders o", references.get("o").resolve().getText());
      // Each column resolves to a DAS object, and the name of its parent table is checked. city
      // has no qualifier and is found in customers, the only joined table with that column.
      Map.of("o.id", "orders.id", "c.name", "customers.name", "city", "customers.city").forEach((column, expected) -> {
        DasObject target = references.get(column).resolveSymbol().getDasObject();
        assertEquals(expected, target.getDasParent().getName() + "." + target.getName());
      });
      assertNull(references.get("zz.label").resolveSymbol(), "zz names nothing");
    }
    finally {
      // A fresh connection is opened because try-with-resources has already closed the first one
      // before finally runs. The schema is dropped even if an assertion failed.
      try (Connection connection = DriverManager.getConnection(url, "test", "test"); Statement statement = connection.createStatement()) {
        statement.execute("drop schema sql36 cascade");
      }
    }
  }

  @Test
  void aTableCreatedEarlierInAThenClauseResolvesButNotASiblingSubquerysAlias() {
    Map<String, SqlReferenceExpression> references = new HashMap<>();
    // t is created inside the THEN branch before the SELECT, and u is an alias only inside the
    // EXISTS subquery.
    for (SqlReferenceExpression reference : parse("if 1 = 1 then create table t (a int);\nselect a from t where exists (select 1 from t2 u) and u.x = 1; end if",
                                                  SqlReferenceExpression.class)) references.putIfAbsent(reference.getText(), reference);
    assertInstanceOf(SqlCreateTableStatement.class, references.get("t").resolve());
    assertNull(references.get("u").resolve(), "the alias is seen only in its own subquery");
  }

  @Test
  void authorizationIdentifierNamesUsers() {
    // get(1) takes the second identifier, which is v.
    SqlAuthorizationIdentifierImpl id = parse("grant select on t to u, v with grant option", SqlAuthorizationIdentifierImpl.class).get(1);
    assertEquals("v", id.getText());
    // For the reference inside the identifier, the expected target kind is USER.
    assertEquals(ObjectKind.USER, id.getExpectedReferenceTargetType(PsiTreeUtil.getChildOfType(id, SqlReferenceExpression.class)));
  }
}
