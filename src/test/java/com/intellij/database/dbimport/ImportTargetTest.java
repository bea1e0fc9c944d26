/*
 * Checks where imported rows go. The Source record forwards getDasChildren to its wrapped
 * LocalDataSource, so a registered data source exposes its model's databases and schemas. model()
 * builds a PostgreSQL model with database shop and current schema sales. The first test registers
 * three data sources and expects ImportUtil to choose the one that is neither the producer nor
 * without a model. The second test expects a new table under a database namespace to land in that
 * database's current schema.
 */
package com.intellij.database.dbimport;

import com.intellij.database.Dbms;
import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.postgres.model.PgDatabase;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ModelTextStorage;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.ListCapability;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.TableEditorCaps;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.JBIterable;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ImportTargetTest {
  record Source(String getName, String getUniqueId, DasObject getDelegate) implements DbDataSource {
    @Override
    public JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) {
      return getDelegate().getDasChildren(kind);
    }
  }

  /**
   * The model may be null, as for the "empty" data source, which then has no namespace to create a
   * table in.
   */
  private static LocalDataSource local(String name, Dbms dbms, PgModel model) {
    LocalDataSource local = new LocalDataSource(name);
    local.setDbms(dbms);
    local.setModel(model);
    return local;
  }

  private static PgModel model() {
    PgModel pg = (PgModel)new ModelFactory(new ModelTextStorage()).createModel(Dbms.POSTGRES);
    PgSchema schema = pg.getRoot().getDatabases().createOrGet("shop").getSchemas().createOrGet("sales");
    // Marking sales as current is what the second test depends on to place the new table.
    schema.setCurrent(true);
    return pg;
  }

  @Test
  void theOnlyDataSourceThatCanTakeRowsIsChosen() {
    Project project = new Project() { };
    LocalDataSource producerLocal = local("csv", Dbms.POSTGRES, model());
    Source producer = new Source("csv", producerLocal.getUniqueId(), producerLocal);
    LocalDataSource emptyLocal = local("empty", Dbms.POSTGRES, null);
    LocalDataSource targetLocal = local("pg", Dbms.POSTGRES, model());
    Source target = new Source("pg", targetLocal.getUniqueId(), targetLocal);
    DbPsiFacade facade = DbPsiFacade.getInstance(project);
    // All three are registered, so the choice below has to exclude both the producer and the one
    // without a model.
    for (Source s : List.of(producer, new Source("empty", emptyLocal.getUniqueId(), emptyLocal), target)) facade.addDataSource(s);

    // Only target remains once the producer itself and the model-less source are excluded.
    assertSame(target, ImportUtil.chooseTarget(project, producer));
    assertTrue(ImportUtil.canBeConsumer(target));
    // A data source with no namespace to make a table in takes no rows.
    assertFalse(ImportUtil.canBeConsumerFast(new Source("empty", emptyLocal.getUniqueId(), emptyLocal)));
  }

  @Test
  void aNewTableGoesToTheCurrentSchemaOfTheDatabase() {
    // The database comes from a separate model that is not registered anywhere; it only gives the
    // namespace a current schema.
    PgDatabase db = model().getRoot().getDatabases().createOrGet("shop");
    DeModel model = new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null);
    DeNamespace database = new DeNamespace("shop", ObjectKind.DATABASE, model);
    // Linking the DeNamespace to the model database lets createTable find sales as its current
    // schema.
    database.setEditedObject(db);
    TableEditorCaps caps = new TableEditorCaps(ListCapability.ALL, ListCapability.NONE, ListCapability.NONE, ListCapability.NONE);
    ImportEditorContext context = new ImportEditorContext(new Project() { }, null, Dbms.POSTGRES, model, database, "orders", caps, () -> { });

    // No columns, a null row list and a predictor that always answers "text".
    DeTable table = ImportUtil.createTable(context, List.of(), null, info -> "text");
    DeObject schema = table.getParent();
    assertEquals("sales", schema.name);
    assertEquals(ObjectKind.SCHEMA, schema.getKind());
    assertEquals("shop", schema.getParent().name);
    // The new table is also registered as a root of the DeModel.
    assertTrue(model.getModelRoots().toList().contains(table));
  }
}
