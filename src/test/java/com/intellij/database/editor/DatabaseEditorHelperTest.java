/*
 * Tests the database editor helper against a hand-built project whose user data lives in a local
 * holder and whose GridDataHookUpManager service is built on each lookup. The project holds a
 * PostgreSQL model with schema dbeditor_s and table dbeditor_t, bound to one data source. The
 * constructor registers that data source, points idea.config.path at a temporary directory and
 * opens the project. After each test, restore puts the property back and closes and disposes the
 * project. The tests cover opening a schema's console, loading and staleness of a table's DDL
 * file, and turning a failed internal job into an error notification.
 */
package com.intellij.database.editor;

import com.intellij.database.DatabaseNotifications;
import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseOutdatedCheckBuffer;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridDataHookUpManager;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.ObjectPaths;
import com.intellij.database.util.Version;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseEditorHelperTest {
  /**
   * The record components are named like getters, so the generated accessors getName(),
   * getUniqueId(), getDelegate() and getProject() are the DbDataSource methods themselves.
   */
  record Source(String getName, String getUniqueId, DasObject getDelegate, Project getProject) implements DbDataSource {
  }

  /**
   * Backs the anonymous project's getUserData and putUserData, so values the code under test
   * stores on the project stay there for the test's lifetime.
   */
  private final UserDataHolderBase myData = new UserDataHolderBase();
  private final Project myProject = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      // A new manager is built on every lookup of that service; any other service class falls
      // through to the interface's default lookup.
      return serviceClass == GridDataHookUpManager.class ? serviceClass.cast(new GridDataHookUpManager(this)) : Project.super.getService(serviceClass);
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

  /**
   * Field initializers run in declaration order before the constructor body, so mySchema and
   * myTable are created inside myModel, and myConfigPath holds the property's value from before
   * the constructor replaces it.
   */
  private final PgModel myModel = PgTestModels.newModel();
  private final PgSchema mySchema = myModel.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("dbeditor_s");
  private final PgLocalTable myTable = mySchema.getTables().createOrGet("dbeditor_t");
  private final LocalDataSource myLocal = new LocalDataSource("pg", "dbeditor-pg");
  private final Source mySource = new Source("pg", "dbeditor-pg", myLocal, myProject);
  private final String myConfigPath = System.getProperty("idea.config.path");

  DatabaseEditorHelperTest() throws Exception {
    // The model reports server version 16, and the table gets one integer column id before the
    // data source is bound to the model.
    myModel.getRoot().setServerVersion(Version.of(16));
    myTable.getColumns().createOrGet("id").setDataType(new DataType("integer", DataType.NO_SIZE, DataType.NO_SCALE, ""));
    myLocal.setDbms(Dbms.POSTGRES);
    myLocal.setModel(myModel);
    myLocal.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
    myLocal.setUserName("test");
    myLocal.setPassword("test");
    // The same data source goes into the project's storage and, wrapped as mySource, into the PSI
    // facade; element() resolves model objects through mySource.
    DataSourceStorage.getProjectStorage(myProject).addDataSource(myLocal);
    DbPsiFacade.getInstance(myProject).addDataSource(mySource);
    // Consoles are expected under this directory: the first test builds the console file's path
    // from this property.
    System.setProperty("idea.config.path", Files.createTempDirectory("dbeditor").toString());
    ProjectManager.getInstance().openProject(myProject);
  }

  @AfterEach
  void restore() {
    // A property that was unset before the test is cleared rather than set, so later tests see the
    // same configuration as before.
    if (myConfigPath == null) System.clearProperty("idea.config.path");
    else System.setProperty("idea.config.path", myConfigPath);
    // The project is closed before it is disposed.
    ProjectManager.getInstance().closeProject(myProject);
    Disposer.dispose(myProject);
  }

  private DbElement element(DasObject object) {
    // Wraps a model object of myModel as the PSI element of mySource.
    return DbImplUtilCore.findElement(mySource, object);
  }

  /** In an opened project, opening the console of a data source's schema attaches a console in that schema; closing the file detaches it. */
  @Test
  void consoleFileGetsConsoleInSchema() {
    DatabaseEditorHelper.openConsoleFile(element(mySchema));

    VirtualFile file = DatabaseEditorHelper.findExistingConsoleVirtualFile(mySource);
    assertNotNull(file);
    // The expected path is <config>/scratches/consoles/db/<unique id of the data
    // source>/console.sql, with both sides passed through Path.of so separators compare alike.
    assertEquals(Path.of(System.getProperty("idea.config.path"), "scratches", "consoles", "db", "dbeditor-pg", "console.sql").toString(),
                 Path.of(file.getPath()).toString());
    FileEditorManager editors = FileEditorManager.getInstance(myProject);
    // The console is the only file opened here, so it is the first open file.
    VirtualFile opened = editors.getOpenFiles()[0];
    JdbcConsole console = JdbcConsoleProvider.getValidConsole(myProject, DatabaseEditorHelper.getConsoleVirtualFile(mySource));
    assertNotNull(console);
    assertSame(myLocal, console.getDataSource());
    // The console's search path has the same elements as the search path of the schema it was
    // opened on.
    assertEquals(ObjectPaths.searchPathOf(mySchema).getElements(), console.getSearchPath().getElements());
    // Opening the console made exactly one session for the data source.
    assertEquals(1, DatabaseSessionManager.getSessions(myProject, myLocal).size());

    editors.closeFile(opened);
    // Closing the file disposes the console, and no valid console is left for that file.
    assertTrue(console.isDisposed());
    assertNull(JdbcConsoleProvider.getValidConsole(myProject, opened));
  }

  /** Opening a table's DDL file queues its check; the file is generated from the model and goes stale when the table changes. */
  @Test
  void ddlFileLoadsAndGoesStale() throws Exception {
    DbElement table = element(myTable);
    // Table data is available for the table element but not for the schema element.
    assertTrue(DatabaseEditorHelper.isTableDataAvailable(table));
    assertFalse(DatabaseEditorHelper.isTableDataAvailable(element(mySchema)));

    DatabaseElementVirtualFileImpl file = DatabaseElementVirtualFileImpl.findFile(table, true);
    FileEditorManager.getInstance(myProject).openFile(file, true);
    // Opening the DDL file scheduled an outdated check for exactly the table.
    assertEquals(List.of(myTable), DatabaseOutdatedCheckBuffer.getInstance(myProject).takeScheduled(myLocal));
    assertTrue(DatabaseEditorHelper.needsReload(file));
    DatabaseEditorHelper.scheduleReload(myProject, file);
    // The reload runs in the background; this polls up to 200 times at 50 ms, about 10 seconds,
    // while the file is busy or still empty, and the assertions below report a timeout.
    for (int i = 0; i < 200 && (file.isBusy() || file.getContent().isEmpty()); i++) Thread.sleep(50);
    assertTrue(file.getContent().startsWith("-- auto-generated definition\n"), file.getContent());
    assertTrue(file.getContent().contains("dbeditor_t"), file.getContent());
    // Right after loading, the file matches the model.
    assertFalse(DatabaseEditorHelper.needsRefresh(file, myProject));

    // Changing the table's comment in the model makes the loaded DDL stale.
    myTable.setComment("rows of the test");
    assertTrue(DatabaseEditorHelper.needsRefresh(file, myProject));
  }

  /** The failure of an internal job on the database becomes an error notification with its message. */
  @Test
  void internalJobErrorIsNotified() throws Exception {
    // A lightweight hook-up for the table's file; the cast to OwnerEx gives access to its message
    // bus and data producer.
    DataRequest.OwnerEx hookUp = (DataRequest.OwnerEx)GridDataHookUpManager.getInstance(myProject)
      .getOrCreateLightweight(DatabaseElementVirtualFileImpl.findFile(element(myTable), false), myProject, () -> "test");
    // The count before the request marks the index at which the new notification is expected.
    int before = DatabaseNotifications.DATABASE_EXECUTION_GROUP.getNotified().size();
    hookUp.getMessageBus().getDataProducer().processRequest(new DataRequest.RawRequest(hookUp) {
      @Override
      public void processRaw(Context context, DatabaseConnectionCore connection) throws Exception {
        // The query names a table that does not exist, so the server reports an error for the job.
        connection.getRemoteConnection().prepareStatement("select * from dbeditor_missing_table").execute();
      }
    });
    // Polls for up to about 10 seconds until a notification beyond the earlier count arrives.
    for (int i = 0; i < 200 && DatabaseNotifications.DATABASE_EXECUTION_GROUP.getNotified().size() == before; i++) Thread.sleep(50);
    Notification notification = DatabaseNotifications.DATABASE_EXECUTION_GROUP.getNotified().get(before);
    assertEquals(NotificationType.ERROR, notification.getType());
    assertTrue(notification.getContent().contains("dbeditor_missing_table"), notification.getContent());
  }
}
