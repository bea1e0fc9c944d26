package com.intellij.database.model.diff;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.cockroach.model.CRoachModel;
import com.intellij.database.dialects.cockroach.model.CRoachSchema;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SchemaDiffActionTest {
  private final Project myProject = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }
  };

  record Source(String getName, String getUniqueId) implements DbDataSource {
  }

  record Node(String getName, DasObject getDelegate, DbElement getParent) implements DbElement {
  }

  private static Node schemaNode(BasicModel model, DasObject schema) {
    Source source = new Source("ds-" + model.getMetaModel().getDbms(), "id-" + model.getMetaModel().getDbms());
    Node database = new Node("db", schema.getDasParent(), source);
    return new Node(schema.getName(), schema, database);
  }

  private AnActionEvent selection(DbElement... elements) {
    // the database view selects its elements as PSI elements
    Map<String, Object> data = Map.of("project", myProject, "psi.Element.array", elements);
    return new AnActionEvent(data::get, new Presentation());
  }

  /** Two schemas of a PostgreSQL and a CockroachDB source compare; each side is also made in the other's model. */
  @Test
  void schemasOfTwoDatabasesCompare() {
    PgModel pg = (PgModel)new ModelFactory(new ModelTextStorage()).createModel(Dbms.POSTGRES);
    PgSchema pgSchema = pg.getRoot().getDatabases().createOrGet("db").getSchemas().createOrGet("public");
    CRoachModel crdb = (CRoachModel)new ModelFactory(new ModelTextStorage()).createModel(Dbms.COCKROACH);
    CRoachSchema crSchema = crdb.getRoot().getDatabases().createOrGet("db").getSchemas().createOrGet("public");
    Node left = schemaNode(pg, pgSchema);
    Node right = schemaNode(crdb, crSchema);

    AnActionEvent event = selection(left, right);
    new SchemaDiffAction().update(event);
    assertTrue(event.getPresentation().isEnabled());

    DirDiffSettings settings = SchemaDiffAction.createSettings(Dbms.POSTGRES, Dbms.COCKROACH);
    assertTrue(settings.customSettings.containsKey("PG_IGNORE_OWNER"));
    assertFalse(settings.customSettings.containsKey("MYSQL_IGNORE_DEFINER"));
    Couple<DbDiffElement> elements = SchemaDiffAction.createElements(left, right, settings);
    assertNotNull(elements);
    assertSame(pgSchema, elements.first.getValue());
    assertInstanceOf(CRoachSchema.class, elements.first.getAltElement());
    assertEquals("public", elements.second.getName());
  }

  /** A table is not compared with a schema, nor a column with a column. */
  @Test
  void unalignedSelectionsAreNotCompared() {
    PgModel pg = (PgModel)new ModelFactory(new ModelTextStorage()).createModel(Dbms.POSTGRES);
    PgSchema schema = pg.getRoot().getDatabases().createOrGet("db").getSchemas().createOrGet("public");
    PgLocalTable table = schema.getTables().createOrGet("orders");
    Node schemaNode = schemaNode(pg, schema);
    Node tableNode = new Node("orders", table, schemaNode);
    Node id = new Node("id", table.getColumns().createOrGet("id"), tableNode);
    Node name = new Node("name", table.getColumns().createOrGet("name"), tableNode);

    for (AnActionEvent event : new AnActionEvent[]{selection(schemaNode, tableNode), selection(id, name)}) {
      event.getPresentation().setEnabled(true);
      new SchemaDiffAction().update(event);
      assertFalse(event.getPresentation().isEnabled());
    }
  }
}
