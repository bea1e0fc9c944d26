/*
 * Checks a before-run step that closes every session of one chosen data source and leaves the
 * sessions of other data sources open. Each test builds a provider for a stub project, creates a
 * task from it, and ties the task to a data source by loading a State holding that source's unique
 * id. The test then asks the provider whether the task can run, what it shows, and what running or
 * configuring it returns. The first test opens a real connection, so it needs a PostgreSQL server
 * at the URL it sets.
 */
package com.intellij.database.run;

import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DisconnectBeforeRunTaskTest {
  @BeforeAll
  static void headless() {
    // Set before any test so that Swing and AWT classes touched by the code under test run without
    // a display.
    System.setProperty("java.awt.headless", "true");
  }

  /**
   * Stub project that answers getService for SqlPsiFacade alone and sends every other service to
   * the interface default; getUserData always returns null and putUserData discards its value, so
   * nothing stored on the project survives.
   */
  private static Project project() {
    return new Project() {
      // Created once per project instance, so repeated lookups of the facade return the same
      // object.
      final SqlPsiFacade myFacade = new SqlPsiFacade(this);

      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass == SqlPsiFacade.class ? serviceClass.cast(myFacade) : Project.super.getService(serviceClass);
      }

      @Override
      public <T> T getUserData(@NotNull Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(@NotNull Key<T> key, T value) {
      }
    };
  }

  /**
   * True when any active connection in the global connection manager has this data source as its
   * connection point; the match is by identity, not by equal settings.
   */
  private static boolean opened(LocalDataSource dataSource) {
    return DatabaseConnectionManager.getInstance().getActiveConnections().stream().anyMatch(c -> c.getConnectionPoint() == dataSource);
  }

  /**
   * Has no overridden members; the tests only pass it through to the provider.
   */
  private static final RunConfiguration CONFIGURATION = new RunConfiguration() { };

  @Test
  void stepClosesTheSessionsOfItsDataSource() {
    Project project = project();
    LocalDataSource prod = new LocalDataSource("prod");
    prod.setDbms(Dbms.POSTGRES);
    prod.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
    prod.setUserName("test");
    prod.setPassword("test");
    // dev gets no connection settings; it only needs a session whose state the step must leave
    // untouched.
    LocalDataSource dev = new LocalDataSource("dev");
    DataSourceStorage.getProjectStorage(project).addDataSource(prod);
    DataSourceStorage.getProjectStorage(project).addDataSource(dev);
    DatabaseSession prodSession = DatabaseSessionManager.openSession(project, prod);
    DatabaseSession devSession = DatabaseSessionManager.openSession(project, dev);
    // The console is bound to the prod session and backed by an in-memory file with empty text.
    JdbcConsole console = JdbcConsoleProvider.attachConsole(project, prodSession, new LightVirtualFile("prod.sql", null, ""));
    String text = "select 1";
    // Running one statement through the console's data producer opens the real connection to prod,
    // so the step later has something to close.
    console.getMessageBus().getDataProducer().processRequest(
      ConsoleDataRequest.newConsoleRequest(console, () -> new DocumentImpl(text), new ConsoleDataRequestTest.Script(text), false));
    assertTrue(opened(prod));

    DisconnectBeforeRunTask.Provider provider = new DisconnectBeforeRunTask.Provider(project);
    DisconnectBeforeRunTask task = provider.createTask(CONFIGURATION);
    // a new step names no data source yet and cannot run
    assertFalse(provider.canExecuteTask(CONFIGURATION, task));
    // A task whose state names no data source is described in the same words as one whose data
    // source is missing.
    assertEquals("Disconnect a data source that no longer exists", provider.getDescription(task));

    DisconnectBeforeRunTask.State state = new DisconnectBeforeRunTask.State();
    // The state holds only the unique id; the provider resolves it against the project storage,
    // which is how the description can show the name prod.
    state.dataSourceId = prod.getUniqueId();
    task.loadState(state);
    assertTrue(provider.canExecuteTask(CONFIGURATION, task));
    assertEquals("Disconnect prod", provider.getDescription(task));

    // executeTask returns true here, and only prod's session is closed; dev's session stays
    // connected.
    assertTrue(provider.executeTask(DataContext.EMPTY_CONTEXT, CONFIGURATION, new ExecutionEnvironment(), task));
    assertFalse(prodSession.isConnected());
    assertTrue(devSession.isConnected());
    // the console of the closed session has closed its connection and runs no more
    assertTrue(console.isDisposed());
    assertFalse(opened(prod));
  }

  @Test
  void removedDataSourceStopsTheRun() {
    Project project = project();
    // gone is never added to the project storage, so its id resolves to no data source and
    // executeTask returns false.
    LocalDataSource gone = new LocalDataSource("gone");
    DisconnectBeforeRunTask.Provider provider = new DisconnectBeforeRunTask.Provider(project);
    DisconnectBeforeRunTask task = provider.createTask(CONFIGURATION);
    DisconnectBeforeRunTask.State state = new DisconnectBeforeRunTask.State();
    state.dataSourceId = gone.getUniqueId();
    task.loadState(state);
    assertFalse(provider.executeTask(DataContext.EMPTY_CONTEXT, CONFIGURATION, new ExecutionEnvironment(), task));
  }

  @Test
  void cancelledConfigurationKeepsTheChoice() throws Exception {
    Project project = project();
    LocalDataSource prod = new LocalDataSource("prod");
    DataSourceStorage.getProjectStorage(project).addDataSource(prod);
    DisconnectBeforeRunTask.Provider provider = new DisconnectBeforeRunTask.Provider(project);
    DisconnectBeforeRunTask task = provider.createTask(CONFIGURATION);
    DisconnectBeforeRunTask.State state = new DisconnectBeforeRunTask.State();
    state.dataSourceId = prod.getUniqueId();
    task.loadState(state);
    // configureTask returns an asynchronous result that must settle within one second; with an
    // empty data context it yields FALSE, and the task's state must still name prod afterwards.
    assertEquals(Boolean.FALSE, provider.configureTask(DataContext.EMPTY_CONTEXT, CONFIGURATION, task).blockingGet(1, java.util.concurrent.TimeUnit.SECONDS));
    assertEquals(prod.getUniqueId(), task.getState().dataSourceId);
  }
}
