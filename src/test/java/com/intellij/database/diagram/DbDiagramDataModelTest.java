/*
 * Checks how a DB diagram follows foreign keys. table() adds an id column and optionally a foreign
 * key from one column to the id of another table, so the tests build users in schema people,
 * orders in public referencing people.users, and items referencing orders. DbDiagramProvider makes
 * a data model from the orders element, after which the test adds the whole schema, removes a node
 * and refreshes. nodes() and edges() flatten the model into sorted name strings so that whole sets
 * can be compared.
 */
package com.intellij.database.diagram;

import com.intellij.database.dialects.postgres.model.PgDatabase;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbDiagramDataModelTest {
  /** A table of the PostgreSQL model with an id column and, if named, a foreign key on a column to the id of another. */
  private static PgLocalTable table(PgSchema schema, String name, String column, String refSchema, String refTable) {
    // createOrGet returns the existing table if the name is already there, so calling it twice
    // adds no duplicate.
    PgLocalTable table = schema.getTables().createOrGet(name);
    table.getColumns().createOrGet("id");
    if (column != null) {
      table.getColumns().createOrGet(column);
      // The key is named after the table plus "_fk"; refSchema may be null, as it is for items.
      var key = table.getForeignKeys().createOrGet(name + "_fk");
      key.setColNames(List.of(column));
      key.setRefSchemaName(refSchema);
      key.setRefTableName(refTable);
      key.setRefColNames(List.of("id"));
    }
    return table;
  }

  private static Set<String> nodes(DbDiagramDataModel model) {
    return model.getNodes().stream().map(n -> n.getIdentifyingElement().getName()).collect(Collectors.toCollection(TreeSet::new));
  }

  private static Set<String> edges(DbDiagramDataModel model) {
    // Each edge reads "source->target label", for example "orders->users user_id:id".
    return model.getEdges().stream()
      .map(e -> e.getSource().getIdentifyingElement().getName() + "->" + e.getTarget().getIdentifyingElement().getName() + " " +
                e.getRelationship().getLabel())
      .collect(Collectors.toCollection(TreeSet::new));
  }

  @Test
  void tablesAreFollowedThroughTheirForeignKeys() {
    PgDatabase database = PgTestModels.newModel().getRoot().getDatabases().createOrGet("test");
    PgSchema schema = database.getSchemas().createOrGet("public");
    PgSchema other = database.getSchemas().createOrGet("people");
    table(other, "users", null, null, null);
    PgLocalTable orders = table(schema, "orders", "user_id", "people", "users");
    table(schema, "items", "order_id", null, "orders");
    // The sequence gives the schema an element that is not a table; the node sets below never
    // include it.
    schema.getSequences().createOrGet("next_id");
    Project project = new Project() {
    };
    DbDataSource dataSource = new DbDataSource() {
      @Override
      public @NotNull String getUniqueId() {
        return "pg";
      }

      @Override
      public @NotNull String getName() {
        return "pg";
      }

      @Override
      public DasObject getDelegate() {
        return schema.getRoot();
      }

      @Override
      public Project getProject() {
        return project;
      }
    };

    DbDiagramProvider provider = new DbDiagramProvider();
    // The data context is a map lookup keyed by "psi.Element", holding the PSI element for orders.
    DbElement ordersElement = provider.getElementManager().findInDataContext(
      Map.of("psi.Element", DbImplUtilCore.findElement(dataSource, orders))::get);
    assertTrue(provider.getElementManager().isAcceptableAsNode(ordersElement));
    DbDiagramDataModel model = provider.createDataModel(project, ordersElement, null, null);
    model.refreshDataModel();
    // Starting from orders, its outgoing key pulls in users from another schema, but the incoming
    // key from items does not pull in items.
    assertEquals(Set.of("orders", "users"), nodes(model));
    assertEquals(Set.of("orders->users user_id:id"), edges(model));
    // The node name joins the kind and the name: "table orders".
    assertEquals("table orders", model.getNodeName(model.getNodes().stream().filter(n -> n.getIdentifyingElement().equals(ordersElement)).findFirst().orElseThrow()));

    // addElement returns null here; the tables of the schema appear only after the next refresh.
    assertNull(model.addElement(DbImplUtilCore.findElement(dataSource, schema)));
    model.refreshDataModel();
    // Adding public brings in items, and its key to orders adds a second edge; next_id stays out.
    assertEquals(Set.of("items", "orders", "users"), nodes(model));
    assertEquals(Set.of("items->orders order_id:id", "orders->users user_id:id"), edges(model));

    DiagramNode<DbElement> usersNode = model.getNodes().stream().filter(n -> n.getIdentifyingElement().getName().equals("users")).findFirst().orElseThrow();
    // Removing users also drops the edge that ended at it once the model is refreshed.
    model.removeNode(usersNode);
    model.refreshDataModelAsync();
    assertEquals(Set.of("items", "orders"), nodes(model));
    assertEquals(Set.of("items->orders order_id:id"), edges(model));
  }
}
