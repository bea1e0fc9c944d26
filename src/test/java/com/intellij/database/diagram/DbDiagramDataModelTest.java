package com.intellij.database.diagram;

import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbDiagramDataModelTest {
  /** A schema of tables; a table's foreign keys are added after it is made. */
  private static final class Obj implements DasTable, DasForeignKey {
    final String name;
    final ObjectKind kind;
    final Obj parent;
    final List<Obj> children = new ArrayList<>();
    Obj ref;
    String column;
    String refColumn;

    Obj(String name, ObjectKind kind, Obj parent) {
      this.name = name;
      this.kind = kind;
      this.parent = parent;
      if (parent != null) parent.children.add(this);
    }

    @Override
    public @NotNull String getName() {
      return name;
    }

    @Override
    public @NotNull ObjectKind getKind() {
      return kind;
    }

    @Override
    public @Nullable DasObject getDasParent() {
      return parent;
    }

    @Override
    public @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) {
      return JBIterable.from(children).filter(c -> kind == null || c.kind == kind);
    }

    @Override
    public @Nullable DasTable getRefTable() {
      return ref;
    }

    @Override
    public @NotNull MultiRef<? extends DasTypedObject> getColumnsRef() {
      return DasUtil.<String, DasTypedObject>asRef(List.of(column), s -> s, s -> null);
    }

    @Override
    public @NotNull MultiRef<? extends DasTypedObject> getRefColumns() {
      return DasUtil.<String, DasTypedObject>asRef(List.of(refColumn), s -> s, s -> null);
    }
  }

  private static void foreignKey(Obj table, String column, Obj ref, String refColumn) {
    Obj key = new Obj(table.name + "_fk", ObjectKind.FOREIGN_KEY, table);
    key.ref = ref;
    key.column = column;
    key.refColumn = refColumn;
  }

  private static Set<String> nodes(DbDiagramDataModel model) {
    return model.getNodes().stream().map(n -> n.getIdentifyingElement().getName()).collect(Collectors.toCollection(TreeSet::new));
  }

  private static Set<String> edges(DbDiagramDataModel model) {
    return model.getEdges().stream()
      .map(e -> e.getSource().getIdentifyingElement().getName() + "->" + e.getTarget().getIdentifyingElement().getName() + " " +
                e.getRelationship().getLabel())
      .collect(Collectors.toCollection(TreeSet::new));
  }

  @Test
  void tablesAreFollowedThroughTheirForeignKeys() {
    Obj root = new Obj("db", ObjectKind.ROOT, null);
    Obj schema = new Obj("public", ObjectKind.SCHEMA, root);
    Obj users = new Obj("users", ObjectKind.TABLE, schema);
    Obj orders = new Obj("orders", ObjectKind.TABLE, schema);
    Obj items = new Obj("items", ObjectKind.TABLE, schema);
    new Obj("next_id", ObjectKind.SEQUENCE, schema);
    foreignKey(orders, "user_id", users, "id");
    foreignKey(items, "order_id", orders, "order_id");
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
        return root;
      }

      @Override
      public Project getProject() {
        return project;
      }
    };

    DbElement ordersElement = DbImplUtilCore.findElement(dataSource, orders);
    DbDiagramDataModel model = new DbDiagramProvider().createDataModel(project, ordersElement);
    model.refreshDataModel();
    assertEquals(Set.of("orders", "users"), nodes(model));
    assertEquals(Set.of("orders->users user_id:id"), edges(model));
    assertEquals("table orders", model.getNodeName(model.getNodes().stream().filter(n -> n.getIdentifyingElement().equals(ordersElement)).findFirst().orElseThrow()));

    assertNull(model.addElement(DbImplUtilCore.findElement(dataSource, schema)));
    model.refreshDataModel();
    assertEquals(Set.of("items", "orders", "users"), nodes(model));
    assertEquals(Set.of("items->orders order_id", "orders->users user_id:id"), edges(model));

    DiagramNode<DbElement> usersNode = model.getNodes().stream().filter(n -> n.getIdentifyingElement().getName().equals("users")).findFirst().orElseThrow();
    model.removeNode(usersNode);
    model.refreshDataModelAsync();
    assertEquals(Set.of("items", "orders"), nodes(model));
    assertEquals(Set.of("items->orders order_id"), edges(model));
  }
}
