/*
 * Tests the table data editor against a PostgreSQL server at URL, in a hand-built project that
 * keeps one GridDataHookUpManager for its lifetime and stores user data in a local holder. The
 * constructor builds the model table dbgrid_s.dbgrid_t with columns id and name, registers the
 * data source and opens the project. After each test, dispose closes and disposes the project.
 * Tests make their own schemas over plain JDBC with sql, read them back into the model with
 * readTable, create an editor through the registered provider with openEditor, and poll with
 * waitFor for background loads. They check row ordering and its history, a cell's foreign-key
 * documentation, and the restoring of page size and filter.
 */
package com.intellij.database.editor;

import com.intellij.database.Dbms;
import com.intellij.codeInsight.documentation.QuickDocUtil;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridPomTarget;
import com.intellij.database.datagrid.DataGridListModel;
import com.intellij.database.datagrid.GridSortingModel;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.datagrid.RowSortOrder;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.Version;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.lang.LanguageDocumentation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.sql.psi.SqlLanguage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseTableFileEditorTest {
  private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

  /**
   * The record's getter-named components make its accessors the DbDataSource methods.
   */
  record Source(String getName, String getUniqueId, DasObject getDelegate, Project getProject) implements DbDataSource {
  }

  private final UserDataHolderBase myData = new UserDataHolderBase();
  private final Project myProject = new Project() {
    // One manager per project instance: every getService lookup returns it, so the editors and the
    // test reach the same hook-ups.
    final GridDataHookUpManager myHookUps = new GridDataHookUpManager(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == GridDataHookUpManager.class ? serviceClass.cast(myHookUps) : Project.super.getService(serviceClass);
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return myData.getUserData(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
      myData.putUserData(key, value);
    }
  };

  private final PgModel myModel = PgTestModels.newModel();
  /**
   * Only the last test uses this table as built; the others replace it with the table read from
   * the server.
   */
  private final PgLocalTable myTable =
    myModel.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("dbgrid_s").getTables().createOrGet("dbgrid_t");
  private final LocalDataSource myLocal = new LocalDataSource("pg", "dbgrid-pg");
  private final Source mySource = new Source("pg", "dbgrid-pg", myLocal, myProject);

  DatabaseTableFileEditorTest() {
    myModel.getRoot().setServerVersion(Version.of(16));
    myTable.getColumns().createOrGet("id").setDataType(new DataType("integer", DataType.NO_SIZE, DataType.NO_SCALE, ""));
    myTable.getColumns().createOrGet("name").setDataType(new DataType("text", DataType.NO_SIZE, DataType.NO_SCALE, ""));
    myLocal.setDbms(Dbms.POSTGRES);
    myLocal.setModel(myModel);
    myLocal.setUrl(URL);
    myLocal.setUserName("test");
    myLocal.setPassword("test");
    DataSourceStorage.getProjectStorage(myProject).addDataSource(myLocal);
    DbPsiFacade.getInstance(myProject).addDataSource(mySource);
    // The data source is registered in storage and the PSI facade before the project is opened.
    ProjectManager.getInstance().openProject(myProject);
  }

  @AfterEach
  void dispose() {
    ProjectManager.getInstance().closeProject(myProject);
    Disposer.dispose(myProject);
  }

  /**
   * Opens a fresh connection with the data source's credentials for each call and runs the
   * statements in order; a failing statement throws and skips the rest, and try-with-resources
   * closes both the statement and the connection.
   */
  private static void sql(String... statements) throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "test", "test"); Statement s = c.createStatement()) {
      for (String statement : statements) s.execute(statement);
    }
  }

  /** The table of the name in the data source's model read from the server by the introspector. */
  private PgLocalTable readTable(String schema, String table) throws Exception {
    // The named schema is read from the server into the data source's model, and createOrGet then
    // returns the named table from it.
    return PgTestModels.readSchema(myProject, myLocal, schema).getTables().createOrGet(table);
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls at most 200 times with 50 ms sleeps, about 10 seconds, and returns quietly on timeout,
    // leaving the caller's assertion to report it.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
  }

  /**
   * The data editor of a table on PostgreSQL loads the table's rows once it is shown, in the default ordering of the
   * settings; a header click applied reads them again in its ordering.
   */
  @Test
  void editorLoadsTableRowsInTheirOrdering() throws Exception {
    // Dropping the schema first lets the test rerun on a server that kept an earlier run's schema;
    // the rows are (1, 'one') and (2, 'two').
    sql("drop schema if exists dbgrid_s cascade", "create schema dbgrid_s", "create table dbgrid_s.dbgrid_t(id integer primary key, name text)",
        "insert into dbgrid_s.dbgrid_t values (1, 'one'), (2, 'two')");
    // A descending default ordering is set here, and the finally block resets it to null so other
    // tests run without one.
    DatabaseSettings.getSettings().defaultTableOrdering = RowSortOrder.Type.DESC;
    try {
      DatabaseTableFileEditor editor = openEditor(readTable("dbgrid_s", "dbgrid_t"));
      // Setting a state and calling addNotify stand in for the editor being shown, which starts
      // the row load.
      editor.setState(FileEditorState.INSTANCE);
      editor.getComponent().addNotify();
      DataGridListModel rows = editor.getDataGrid().getDataHookup().getDataModel();
      waitFor(() -> rows.getRowCount() == 2);
      assertEquals("name", rows.getColumns().get(1).name);
      // With the default ordering, id descending as the history below records, the first row is
      // (2, 'two'), and values[1] is the name column.
      assertEquals("two", rows.getRow(ModelIndex.forRow(rows, 0)).values[1]);

      GridSortingModel<DataConsumer.Row, DataConsumer.Column> sorting = editor.getDataGrid().getDataHookup().getSortingModel();
      sorting.setOrdering(List.of(RowSortOrder.asc(ModelIndex.forColumn(rows, 0))));
      // Applying the ascending ordering on column 0, id, reads the rows again; the wait ends once
      // the first row is (1, 'one').
      sorting.apply();
      waitFor(() -> rows.getRowCount() == 2 && "one".equals(rows.getRow(ModelIndex.forRow(rows, 0)).values[1]));
      assertEquals("one", rows.getRow(ModelIndex.forRow(rows, 0)).values[1]);
      // the orderings applied are kept in the editor's state
      DatabaseTableFileEditor.State state = (DatabaseTableFileEditor.State)editor.getState(FileEditorStateLevel.FULL);
      // The history lists the newest ordering first: the ascending one applied by the test, then
      // the descending default.
      assertEquals(List.of("\"id\" ASC", "\"id\" DESC"), state.mySorting.history);
    }
    finally {
      DatabaseSettings.getSettings().defaultTableOrdering = null;
    }
  }

  /** The quick documentation of a cell of the table editor shows, once read through the editor's hook-up, the row its foreign key points to. */
  @Test
  void cellDocumentationShowsTheReferencedRow() throws Exception {
    // The single order row 10 points at user 2, bob, through the constraint orders_user_fk.
    sql("drop schema if exists dbgrid_fk cascade", "create schema dbgrid_fk", "create table dbgrid_fk.users(id integer primary key, name text)",
        "create table dbgrid_fk.orders(id integer primary key, user_id integer constraint orders_user_fk references dbgrid_fk.users)",
        "insert into dbgrid_fk.users values (1, 'alice'), (2, 'bob')", "insert into dbgrid_fk.orders values (10, 2)");
    DatabaseTableFileEditor editor = openEditor(readTable("dbgrid_fk", "orders"));
    editor.setState(FileEditorState.INSTANCE);
    editor.getComponent().addNotify();
    DataGrid grid = editor.getDataGrid();
    waitFor(() -> grid.getDataHookup().getDataModel().getRowCount() == 1);
    // Selects row 0 and column 1, the user_id cell holding 2.
    grid.getSelectionModel().setSelection(new int[]{0}, new int[]{1});
    // The generated documentation for the cell shows its value right away; the referenced row is
    // read later through the hook-up and appears in the active documentation component.
    String cell = LanguageDocumentation.INSTANCE.forLanguage(SqlLanguage.INSTANCE).generateDoc(DataGridPomTarget.wrap(myProject, new DataGridPomTarget.Cell(grid)), null);
    assertTrue(cell.contains("<code>2</code>"), cell);
    waitFor(() -> QuickDocUtil.getActiveDocComponent(myProject) != null);
    // The component's text ends with the referenced table, the constraint with its column and the
    // referenced row's values.
    assertTrue(QuickDocUtil.getActiveDocComponent(myProject).getText().endsWith("<b>Referenced users:</b><br>orders_user_fk(user_id)<br>id: 2, name: bob"),
               QuickDocUtil.getActiveDocComponent(myProject).getText());
    sql("drop schema dbgrid_fk cascade");
  }

  /** The data editor of the table's file, made by the registered provider; disposed with the project. */
  private DatabaseTableFileEditor openEditor(PgLocalTable table) {
    // The PSI element of the table under mySource is turned into its database virtual file before
    // the provider is asked to accept it.
    DatabaseElementVirtualFileImpl file = DatabaseElementVirtualFileImpl.findFile(DbImplUtilCore.findElement(mySource, table), true);
    DatabaseTableFileEditorProvider provider = new DatabaseTableFileEditorProvider();
    assertTrue(provider.accept(myProject, file));
    DatabaseTableFileEditor editor = (DatabaseTableFileEditor)provider.createEditor(myProject, file);
    // Registering the editor with the project disposes it when dispose() disposes the project.
    Disposer.register(myProject, editor);
    return editor;
  }

  /** The editor's state keeps the page size and the filter; the filter text comes back only in the same launch. */
  @Test
  void stateRestoresPageSizeAndFilterOfSameLaunch() {
    DatabaseTableFileEditor first = openEditor(myTable);
    EditorTableResultPanel grid = (EditorTableResultPanel)first.getDataGrid();
    // The filter text and a page size of 10 are set on the first editor before its full state is
    // taken.
    grid.setFilterText("id > 1", -1);
    grid.getDataHookup().getPageModel().setPageSize(10);
    DatabaseTableFileEditor.State state = (DatabaseTableFileEditor.State)first.getState(FileEditorStateLevel.FULL);

    DatabaseTableFileEditor second = openEditor(myTable);
    // A second editor restored from the same state gets both the page size and the filter text.
    second.setState(state);
    assertEquals(10, second.getDataGrid().getDataHookup().getPageModel().getPageSize());
    assertEquals("id > 1", second.getDataGrid().getDataHookup().getFilteringModel().getFilterText());

    // A different launch id makes the state look as if it came from another launch, so the filter
    // text restores as empty.
    state.projectRestartId = "an earlier launch";
    DatabaseTableFileEditor third = openEditor(myTable);
    third.setState(state);
    assertEquals("", third.getDataGrid().getDataHookup().getFilteringModel().getFilterText());
  }
}
