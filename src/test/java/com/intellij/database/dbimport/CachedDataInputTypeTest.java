/*
 * Checks that rows held in memory become a new PostgreSQL table through CachedDataInputType. The
 * helpers split a CSV string into string rows, turn the header row into untyped columns and wrap
 * the data rows in a CachedDataInputType over a local PostgreSQL data source, with a fresh DeModel
 * in each ImportEditorContext. The tests then check how column types are inferred from values, the
 * editor grid and the DDL preview built from the resulting DeTable, and a batched import into a
 * live PostgreSQL server. A last test checks that a typed source column keeps its type and that a
 * table created under a bare database gets a new schema.
 */
package com.intellij.database.dbimport;

import com.intellij.database.Dbms;
import com.intellij.database.actions.ImportEditorContext;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.dbimport.ui.ImportDatabaseTableEditor;
import com.intellij.database.dbimport.ui.component.DdlPreviewComponent;
import com.intellij.database.dbimport.ui.component.ImportComponent;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.ListCapability;
import com.intellij.database.view.editors.DatabaseEditorCapabilities.TableEditorCaps;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CachedDataInputTypeTest {
  /**
   * The record components are named like getters, so the generated accessors implement getName,
   * getUniqueId and getDelegate of DbDataSource directly.
   */
  record Source(String getName, String getUniqueId, DasObject getDelegate) implements DbDataSource {
  }

  /**
   * A header plus three data rows. The prices mix fractions with the whole number 2, so the price
   * column is expected to become numeric, and the prices sum to 3.75.
   */
  private static final String CSV = "id,name,price\n1,apple,1.5\n2,pear,2\n3,plum,0.25";

  /**
   * Splits on newlines, then on commas, with no quoting or trimming; the header stays as the first
   * row. String.split drops trailing empty strings, so a line ending in commas yields a shorter
   * array than the header.
   */
  private static List<Object[]> rows(String csv) {
    List<Object[]> rows = new ArrayList<>();
    for (String line : csv.split("\n")) rows.add(line.split(","));
    return rows;
  }

  /**
   * Each header cell becomes a column at its own index with Types.OTHER, so the test relies on
   * value-based type inference. A header cell that is not a String fails the cast with
   * ClassCastException.
   */
  private static List<DataConsumer.Column> columns(Object[] header) {
    List<DataConsumer.Column> columns = new ArrayList<>();
    for (int i = 0; i < header.length; i++) {
      columns.add(new DataConsumer.Column(i, (String)header[i], Types.OTHER, null, null, 0, 0, null, null, null, Set.of()));
    }
    return columns;
  }

  /**
   * Each call builds a new DeModel, so tests share no schema state; namespace may be null, and the
   * disposable does nothing.
   */
  private static ImportEditorContext context(String table, TableEditorCaps caps, DeNamespace namespace) {
    DeModel model = new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null);
    Disposable disposable = () -> { };
    return new ImportEditorContext(new Project() { }, null, Dbms.POSTGRES, model, namespace, table, caps, disposable);
  }

  /**
   * The Source shares the unique id of the local data source it wraps; the file name "fruit.csv"
   * is what the dialog title check below expects.
   */
  private static CachedDataInputType input(List<Object[]> rows) {
    LocalDataSource local = new LocalDataSource("csv");
    local.setDbms(Dbms.POSTGRES);
    return new CachedDataInputType(new Source("csv", local.getUniqueId(), local), local, "fruit.csv", rows, null);
  }

  /**
   * Only the first capability list is ALL; the last test replaces the comment capabilities through
   * withComments.
   */
  private static TableEditorCaps caps() {
    return new TableEditorCaps(ListCapability.ALL, ListCapability.NONE, ListCapability.NONE, ListCapability.NONE);
  }

  @Test
  void csvRowsMakeATableWhoseTypesComeFromTheValues() {
    List<Object[]> all = rows(CSV);
    List<DataConsumer.Column> columns = columns(all.get(0));
    List<DataConsumer.Row> data = new ArrayList<>();
    // Row numbers start at 1 and match the index in all, since index 0 is the header.
    for (int i = 1; i < all.size(); i++) data.add(new DataConsumer.Row(i, all.get(i)));
    ImportEditorContext context = context("fruit", caps(), null);
    // The input holds only the data rows, as a subList view of all without the header.
    CachedDataInputType type = input(all.subList(1, all.size()));

    DeTable table = type.createNewTable(context, columns, data);
    assertEquals("fruit", table.name);
    // The whole numbers 1..3 give integer, the words give text, and 1.5, 2 and 0.25 together give
    // numeric.
    assertEquals(List.of("integer", "text", "numeric"), table.columns.stream().map(c -> c.dataType).toList());
    assertEquals("Import \"fruit.csv\"", type.getDialogTitle());

    ImportDatabaseTableEditor<?> editor = ImportUtil.createEditor(table, columns, context);
    JTable grid = editor.getTable();
    // The grid has one row per column, so row 2 holds price; the test expects the name in both
    // cell 0 and cell 2.
    assertEquals(3, grid.getRowCount());
    assertEquals("price", grid.getValueAt(2, 0));
    assertEquals("numeric", grid.getValueAt(2, 1));
    assertEquals("price", grid.getValueAt(2, 2));

    // The table becomes a model root before the components are built; the DDL preview checked
    // below renders this table.
    context.getDeModel().addRoot(table);
    List<ImportComponent<?, ?>> parts = type.getComponents(context);
    // Three components are expected, and the second one is the DDL preview.
    assertEquals(3, parts.size());
    assertEquals("CREATE TABLE fruit\n(\n    id integer,\n    name text,\n    price numeric\n);",
                 ((DdlPreviewComponent)parts.get(1)).getComponent().getText());
  }

  @Test
  void rowsAreImportedIntoPostgres() throws Exception {
    // Adds a fourth data row whose id "x" is not a number, so it is expected to fail on insert.
    List<Object[]> all = rows(CSV + "\nx,bad,1");
    List<DataConsumer.Column> columns = columns(all.get(0));
    List<DataConsumer.Row> data = new ArrayList<>();
    // Types are inferred from data rows 1..3 only, so "x" cannot widen id to text and id stays
    // integer.
    for (int i = 1; i < 4; i++) data.add(new DataConsumer.Row(i, all.get(i)));
    ImportEditorContext context = context("dbimport_fruit", caps(), null);
    // The import input still gets all four data rows, including the bad one.
    CachedDataInputType type = input(all.subList(1, all.size()));
    DeTable table = type.createNewTable(context, columns, data);
    context.getDeModel().addRoot(table);
    ImportInfo info = new ImportInfo();

    try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "test", "test");
         Statement st = c.createStatement()) {
      // Dropping first keeps a table left over from an earlier run from making the CREATE fail.
      st.execute("DROP TABLE IF EXISTS dbimport_fruit");
      st.execute(new DdlPreviewComponent(context).getComponent().getText());
      try {
        // With 3 passed here and four data rows, the test expects two batches: three rows, then
        // one.
        ImporterGenerator generator = ReaderTask.generator(ReaderTask.read((ObjectsInput)type.createInput(info), 3, null, c, table), info,
                                                           new ImportErrorHandler() {
          @Override public void start() { }
          @Override public void stop() { }
        });
        int batches = 0;
        // generate returns null once the reader is done; each importer writes its batch before the
        // next one is asked for.
        for (ReaderTask.Importer importer; (importer = generator.generate()) != null; batches++) importer.importRows();
        assertEquals(2, batches);
        // The row count includes the failed row (4), while the error count records only "x" (1).
        assertEquals(4, info.getRowCount());
        assertEquals(1, info.getErrorCount());
        try (ResultSet rs = st.executeQuery("SELECT sum(id), string_agg(name, ',' ORDER BY id), sum(price) FROM dbimport_fruit")) {
          assertTrue(rs.next());
          // The ids sum to 1+2+3 = 6 and the prices to 1.5+2+0.25 = 3.75; compareTo ignores
          // BigDecimal scale, which equals would not.
          assertEquals(6, rs.getInt(1));
          assertEquals("apple,pear,plum", rs.getString(2));
          assertEquals(0, new java.math.BigDecimal("3.75").compareTo(rs.getBigDecimal(3)));
        }
      }
      finally {
        // Runs even when an assertion fails, so the server is not left holding the table.
        st.execute("DROP TABLE dbimport_fruit");
      }
    }
  }

  @Test
  void oneTextValueWidensAColumnToText() {
    ImportEditorContext context = context("t", caps(), null);
    DataConsumer.Column column = columns(new Object[]{"v"}).get(0);
    // 9000000000 is larger than the int maximum of 2147483647, so the column widens from integer
    // to bigint.
    List<DataConsumer.Row> data = List.of(new DataConsumer.Row(0, new Object[]{"7"}), new DataConsumer.Row(1, new Object[]{"9000000000"}));
    assertEquals("bigint", ImportUtil.getPreferredTypeBasedOnContent(new ImportUtil.ColumnTypePredictorInfo(context, column, data)));
    // A single non-numeric "seven" makes the column text; the null value does not prevent that.
    List<DataConsumer.Row> mixed = List.of(data.get(0), new DataConsumer.Row(2, new Object[]{"seven"}), new DataConsumer.Row(3, new Object[]{null}));
    assertEquals("text", ImportUtil.getPreferredTypeBasedOnContent(new ImportUtil.ColumnTypePredictorInfo(context, column, mixed)));
    // With no rows at all, text is expected.
    assertEquals("text", ImportUtil.getPreferredTypeBasedOnContent(new ImportUtil.ColumnTypePredictorInfo(context, column, null)));
  }

  @Test
  void typedSourceColumnsKeepTheirDomainAndCommentsGoWhereUnsupported() {
    // The comment capabilities are replaced with NONE and ALL; the other capabilities stay as in
    // caps().
    TableEditorCaps caps = caps().withComments(ListCapability.NONE, ListCapability.ALL);
    DeModel model = new DeModel(new SchemaExporters(), new DatabaseEditorContext(), null);
    DeNamespace database = new DeNamespace("shop", ObjectKind.DATABASE, model);
    ImportEditorContext context = context("t", caps, database);
    // This column carries both Types.TIMESTAMP and the type name "timestamp", unlike the untyped
    // CSV columns.
    DataConsumer.Column when = new DataConsumer.Column(0, "when", Types.TIMESTAMP, "timestamp", null, 0, 0, null, null, null, Set.of());

    // The input has no rows and the row list is null, so the type can only come from the column
    // itself.
    DeTable table = input(List.of()).createNewTable(context, List.of(when), null);
    assertEquals("timestamp", table.columns.get(0).dataType);
    // No table comment is expected with these comment capabilities.
    assertNull(table.comment);
    // A database without a current schema gets an unnamed light schema for the new table.
    DeNamespace schema = (DeNamespace)table.parent;
    assertEquals(ObjectKind.SCHEMA, schema.getKind());
    // The new schema hangs under the given database and is also listed among its children.
    assertSame(database, schema.getParent());
    assertTrue(database.getChildren().toList().contains(schema));
  }
}
