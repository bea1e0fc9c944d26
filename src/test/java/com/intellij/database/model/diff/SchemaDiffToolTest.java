/*
 * Tests that the schema diff tool opens a directory-style diff of database objects. Each test
 * builds schemas in fresh Postgres test models and wraps them in DbDiffElement sides of a
 * SchemaDiffRequest. It then reads the DirDiffTableModel back out of the viewer component that
 * createComponent returns. The first test compares one table from each schema; the second compares
 * two whole schemas.
 */
package com.intellij.database.model.diff;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.diff.DiffContext;
import com.intellij.diff.FrameDiffTool;
import com.intellij.diff.requests.DiffRequest;
import com.intellij.ide.DataManager;
import com.intellij.ide.diff.DirDiffSettings;
import com.intellij.openapi.diff.impl.dir.DirDiffPanel;
import com.intellij.openapi.diff.impl.dir.DirDiffTableModel;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SchemaDiffToolTest {
  /**
   * An empty anonymous DiffContext; both tests pass it to canShow and createComponent.
   */
  private static final DiffContext CONTEXT = new DiffContext() {};

  /**
   * Each call makes a new model, so schemas from two calls live in separate models. Every listed
   * table is created in the schema before it is returned.
   */
  private static PgSchema schema(String name, String... tables) {
    PgModel model = PgTestModels.newModel();
    PgSchema schema = model.getRoot().getDatabases().createOrGet("db").getSchemas().createOrGet(name);
    for (String table : tables) schema.getTables().createOrGet(table);
    return schema;
  }

  /**
   * The element wraps the table's parent schema, while the root carries the table itself as the
   * compared object; the first test checks that this schema side then lists only that table.
   */
  private static DbDiffElement side(PgLocalTable compared, DirDiffSettings settings) {
    return new DbDiffElement(new DbDiffRoot(null, settings, Dbms.POSTGRES, compared), compared.getParent(), null);
  }

  /**
   * The viewer publishes its table model through its component's data provider under the
   * DIR_DIFF_MODEL key, and this helper reads it from there.
   */
  private static DirDiffTableModel model(FrameDiffTool.DiffViewer viewer) {
    return DirDiffPanel.DIR_DIFF_MODEL.getData(DataManager.getDataProvider(viewer.getComponent()));
  }

  @Test
  void twoTablesAreShownUnderTheirSchemasWithTheRootNamedAfterThem() {
    DirDiffSettings settings = new DirDiffSettings();
    // createOrGet asks again for "orders", which schema() has already created next to "items".
    PgLocalTable orders = schema("shop", "orders", "items").getTables().createOrGet("orders");
    PgLocalTable archive = schema("old", "archive").getTables().createOrGet("archive");
    SchemaDiffRequest request = new SchemaDiffRequest(side(orders, settings), side(archive, settings));
    SchemaDiffTool tool = new SchemaDiffTool();

    assertTrue(tool.canShow(CONTEXT, request));
    assertEquals("Schema Diff", request.getTitle());
    FrameDiffTool.DiffViewer viewer = tool.createComponent(CONTEXT, request);
    DirDiffTableModel model = model(viewer);
    assertSame(request.first, model.getSourceDir());
    assertSame(settings, model.getSettings());
    // For a table comparison the root "/" is given the two table names, first side first.
    assertArrayEquals(new String[]{"orders", "archive"}, model.getReplacement("/"));
    // The schema side holds the compared table alone, not its sibling.
    assertEquals(List.of("/orders"), Arrays.stream(request.first.getChildren()).map(DbDiffElement::getPath).toList());
  }

  @Test
  void schemasAreComparedWithAllTheirObjectsAndOtherRequestsAreNotShown() {
    PgSchema shop = schema("shop", "orders", "items");
    PgSchema old = schema("old", "archive");
    DirDiffSettings settings = new DirDiffSettings();
    SchemaDiffRequest request = new SchemaDiffRequest(new DbDiffElement(new DbDiffRoot(null, settings, Dbms.POSTGRES, shop), shop, null),
                                                      new DbDiffElement(new DbDiffRoot(null, settings, Dbms.POSTGRES, old), old, null));
    SchemaDiffTool tool = new SchemaDiffTool();
    // With whole schemas as sides, the root gets no replacement name.
    assertNull(model(tool.createComponent(CONTEXT, request)).getReplacement("/"));
    assertTrue(request.first.isContainer());
    // "shop" has two tables, so its side has two children, and a table child is not a container.
    assertEquals(2, request.first.getChildren().length);
    assertFalse(request.first.getChildren()[0].isContainer());

    // A plain DiffRequest that is not a SchemaDiffRequest is refused.
    assertFalse(tool.canShow(CONTEXT, new DiffRequest() {
      @Override
      public String getTitle() {
        return "other";
      }
    }));
  }
}
