package com.intellij.database.model.diff;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.dialects.postgres.model.PgDatabase;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgRoot;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DataType;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.view.DatabaseRefactoringHandler;
import com.intellij.ide.diff.DiffElement;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.Couple;
import com.intellij.sql.SqlTestFiles;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SchemaDiffActionTest {
  /** The schema app of a new PostgreSQL data source, with table orders whose id has the given type. */
  private static PgSchema schema(String idType) {
    // Each call makes its own model, so two calls give independent schemas that differ only in the
    // id column's type.
    PgModel model = PgTestModels.newModel();
    PgSchema app = model.getRoot().getDatabases().createOrGet("db").getSchemas().createOrGet("app");
    app.getTables().createOrGet("orders").getColumns().createOrGet("id").setDataType(new DataType(idType, DataType.NO_SIZE, DataType.NO_SCALE, ""));
    return app;
  }

  private static DbDataSource dataSource(PgSchema schema) {
    LocalDataSource local = new LocalDataSource("ds");
    local.setDbms(Dbms.POSTGRES);
    local.setModel(schema.getModel());
    return new DbDataSourceImpl(SqlTestFiles.PROJECT, local, LocalDataSourceManager.getInstance(SqlTestFiles.PROJECT));
  }

  private static AnActionEvent selection(DbElement... elements) {
    // the database view selects its elements as PSI elements
    Map<String, Object> data = Map.of("project", SqlTestFiles.PROJECT, "psi.Element.array", elements);
    return new AnActionEvent(data::get, new Presentation());
  }

  /** Two data sources compare at their schemas; the orders tables differ in their definitions. */
  @Test
  void dataSourcesCompareTheirSchemasByDefinition() throws Exception {
    PgSchema leftSchema = schema("integer");
    PgSchema rightSchema = schema("bigint");
    DbDataSource left = dataSource(leftSchema);
    DbDataSource right = dataSource(rightSchema);
    // Selecting two whole data sources enables the action.
    AnActionEvent event = selection(left, right);
    new SchemaDiffAction().update(event);
    assertTrue(event.getPresentation().isEnabled());

    // the action aligns the two data sources to their schemas, which it compares
    Couple<DbDiffElement> elements = SchemaDiffAction.createElements(DbImplUtilCore.findElement(left, leftSchema), DbImplUtilCore.findElement(right, rightSchema),
                                                                     SchemaDiffAction.createSettings(Dbms.POSTGRES, Dbms.POSTGRES));
    assertNotNull(elements);
    // Each schema has one child, the orders table, at index 0.
    DiffElement<?> leftOrders = elements.first.getChildren()[0];
    DiffElement<?> rightOrders = elements.second.getChildren()[0];
    assertEquals("orders", leftOrders.getName());
    // The content is the object's definition as bytes, so the left one names integer and the right
    // one bigint.
    assertTrue(new String(leftOrders.getContent()).contains("integer"), new String(leftOrders.getContent()));
    assertTrue(new String(rightOrders.getContent()).contains("bigint"));
  }

  /**
   * Two schemas of other names, read from the PostgreSQL that .ci/postgres starts, differ only where their objects do:
   * a column's type, a check, a key, a sequence's increment, a function's body.
   */
  @Test
  void schemasOfOtherNamesDifferOnlyInTheirObjects() throws Exception {
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
    local.setUserName("test");
    local.setPassword("test");
    // No model is set on the data source; the test reads database test and both schemas from its
    // model after the handler's run.
    DbDataSource source = new DbDataSourceImpl(SqlTestFiles.PROJECT, local, LocalDataSourceManager.getInstance(SqlTestFiles.PROJECT));
    DatabaseRefactoringHandler handler = new DatabaseRefactoringHandler(SqlTestFiles.PROJECT, source, null);
    // Each pair differs in one way: items are identical, orders by column type, p by its check, q
    // by primary key against unique, s by increment, f by body.
    handler.run(List.of("drop schema if exists shop_a, shop_b cascade", "create schema shop_a", "create schema shop_b",
                        "create table shop_a.items(id int not null, name text)", "create table shop_b.items(id int not null, name text)",
                        "create table shop_a.orders(id int)", "create table shop_b.orders(id bigint)",
                        "create table shop_a.p(x int check (x > 0))", "create table shop_b.p(x int check (x > 1))",
                        "create table shop_a.q(x int not null constraint k primary key)", "create table shop_b.q(x int not null constraint k unique)",
                        "create sequence shop_a.s", "create sequence shop_b.s increment by 2",
                        "create function shop_a.f() returns int language sql as 'select 1'",
                        "create function shop_b.f() returns int language sql as 'select 2'"));
    try {
      PgDatabase database = ((PgRoot)local.getModel().getRoot()).getDatabases().get("test");
      Couple<DbDiffElement> elements = SchemaDiffAction.createElements(
        DbImplUtilCore.findElement(source, database.getSchemas().get("shop_a")), DbImplUtilCore.findElement(source, database.getSchemas().get("shop_b")),
        SchemaDiffAction.createSettings(Dbms.POSTGRES, Dbms.POSTGRES));
      DiffElement<?>[] a = elements.first.getChildren();
      DiffElement<?>[] b = elements.second.getChildren();
      // Children come sequence first, then tables, then the function; a[1] is items, the only
      // equal pair, and every other index must differ, with the object's name as the failure
      // message.
      assertEquals(List.of("s", "items", "orders", "p", "q", "f"), Arrays.stream(a).map(DiffElement::getName).toList());
      assertEquals(new String(a[1].getContent()), new String(b[1].getContent()));
      for (int i : new int[]{0, 2, 3, 4, 5}) assertNotEquals(new String(a[i].getContent()), new String(b[i].getContent()), a[i].getName());
    }
    finally {
      // Both schemas are dropped in finally, so they are dropped even when an assertion fails.
      handler.run(List.of("drop schema shop_a, shop_b cascade"));
    }
  }

  /** A table is not compared with a schema, nor a column with a column. */
  @Test
  void unalignedSelectionsAreNotCompared() {
    PgSchema schema = schema("integer");
    PgLocalTable table = schema.getTables().createOrGet("orders");
    DbDataSource source = dataSource(schema);
    // The name column exists only in the model, built here to pair with id.
    DbElement id = DbImplUtilCore.findElement(source, table.getColumns().createOrGet("id"));
    DbElement name = DbImplUtilCore.findElement(source, table.getColumns().createOrGet("name"));
    // Pairs a schema with a table, then a column with a column.
    for (AnActionEvent event : new AnActionEvent[]{selection(DbImplUtilCore.findElement(source, schema), DbImplUtilCore.findElement(source, table)),
      selection(id, name)}) {
      // The presentation starts enabled, so the assertion shows that update itself disabled it.
      event.getPresentation().setEnabled(true);
      new SchemaDiffAction().update(event);
      assertFalse(event.getPresentation().isEnabled());
    }
  }
}
