package com.intellij.database.editor;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataGridListModel;
import com.intellij.database.datagrid.GridSortingModel;
import com.intellij.database.datagrid.ModelIndex;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.Version;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseTableFileEditorTest {
  private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

  record Source(String getName, String getUniqueId, DasObject getDelegate, Project getProject) implements DbDataSource {
  }

  private final UserDataHolderBase myData = new UserDataHolderBase();
  private final Project myProject = new Project() {
    final GridDataHookUpManager myHookUps = new GridDataHookUpManager(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == GridDataHookUpManager.class ? serviceClass.cast(myHookUps) : null;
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
    ProjectManager.getInstance().openProject(myProject);
  }

  @AfterEach
  void dispose() {
    ProjectManager.getInstance().closeProject(myProject);
    Disposer.dispose(myProject);
  }

  /** The data editor of a table on PostgreSQL loads the table's rows into its grid once it is shown, in the ordering applied. */
  @Test
  void editorLoadsTableRows() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "test", "test"); Statement s = c.createStatement()) {
      s.execute("drop schema if exists dbgrid_s cascade");
      s.execute("create schema dbgrid_s");
      s.execute("create table dbgrid_s.dbgrid_t(id integer primary key, name text)");
      s.execute("insert into dbgrid_s.dbgrid_t values (1, 'one'), (2, 'two')");
    }
    DatabaseTableFileEditor editor = openEditor();
    GridSortingModel<DataConsumer.Row, DataConsumer.Column> sorting = editor.getDataGrid().getDataHookup().getSortingModel();
    sorting.getDocument().setText("id DESC");
    sorting.apply();
    editor.setState(FileEditorState.INSTANCE);
    editor.getComponent().addNotify();

    DataGridListModel rows = editor.getDataGrid().getDataHookup().getDataModel();
    for (int i = 0; i < 200 && rows.getRowCount() < 2; i++) Thread.sleep(50);
    assertEquals(2, rows.getRowCount());
    assertEquals("name", rows.getColumns().get(1).name);
    assertEquals("one", rows.getRow(ModelIndex.forRow(rows, 1)).values[1]);
    // the ordering typed is kept in the editor's state
    DatabaseTableFileEditor.State state = (DatabaseTableFileEditor.State)editor.getState(FileEditorStateLevel.FULL);
    assertEquals(List.of("id DESC"), state.mySorting.history);
  }

  /** The data editor of the table's file, made by the registered provider; disposed with the project. */
  private DatabaseTableFileEditor openEditor() {
    DatabaseElementVirtualFileImpl file = DatabaseElementVirtualFileImpl.findFile(DbImplUtilCore.findElement(mySource, myTable), true);
    DatabaseTableFileEditorProvider provider = new DatabaseTableFileEditorProvider();
    assertTrue(provider.accept(myProject, file));
    DatabaseTableFileEditor editor = (DatabaseTableFileEditor)provider.createEditor(myProject, file);
    Disposer.register(myProject, editor);
    return editor;
  }

  /** The editor's state keeps the page size and the filter; the filter text comes back only in the same launch. */
  @Test
  void stateRestoresPageSizeAndFilterOfSameLaunch() {
    DatabaseTableFileEditor first = openEditor();
    EditorTableResultPanel grid = (EditorTableResultPanel)first.getDataGrid();
    grid.setFilterText("id > 1", -1);
    grid.getDataHookup().getPageModel().setPageSize(10);
    DatabaseTableFileEditor.State state = (DatabaseTableFileEditor.State)first.getState(FileEditorStateLevel.FULL);

    DatabaseTableFileEditor second = openEditor();
    second.setState(state);
    assertEquals(10, second.getDataGrid().getDataHookup().getPageModel().getPageSize());
    assertEquals("id > 1", second.getDataGrid().getDataHookup().getFilteringModel().getFilterText());

    state.projectRestartId = "an earlier launch";
    DatabaseTableFileEditor third = openEditor();
    third.setState(state);
    assertEquals("", third.getDataGrid().getDataHookup().getFilteringModel().getFilterText());
  }
}
