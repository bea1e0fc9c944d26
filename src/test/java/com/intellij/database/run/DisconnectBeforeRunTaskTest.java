package com.intellij.database.run;

import com.intellij.database.console.session.DatabaseSession;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DisconnectBeforeRunTaskTest {
  @BeforeAll
  static void headless() {
    System.setProperty("java.awt.headless", "true");
  }

  private static Project project() {
    return new Project() {
      @Override
      public <T> T getUserData(@NotNull Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(@NotNull Key<T> key, T value) {
      }
    };
  }

  private static final RunConfiguration CONFIGURATION = new RunConfiguration() { };

  @Test
  void stepClosesTheSessionsOfItsDataSource() {
    Project project = project();
    LocalDataSource prod = new LocalDataSource("prod");
    LocalDataSource dev = new LocalDataSource("dev");
    DataSourceStorage.getProjectStorage(project).addDataSource(prod);
    DataSourceStorage.getProjectStorage(project).addDataSource(dev);
    DatabaseSession prodSession = DatabaseSessionManager.openSession(project, prod);
    DatabaseSession devSession = DatabaseSessionManager.openSession(project, dev);

    DisconnectBeforeRunTask.Provider provider = new DisconnectBeforeRunTask.Provider(project);
    DisconnectBeforeRunTask task = provider.createTask(CONFIGURATION);
    // a new step names no data source yet and cannot run
    assertFalse(provider.canExecuteTask(CONFIGURATION, task));
    assertEquals("Disconnect a data source that no longer exists", provider.getDescription(task));

    DisconnectBeforeRunTask.State state = new DisconnectBeforeRunTask.State();
    state.dataSourceId = prod.getUniqueId();
    task.loadState(state);
    assertTrue(provider.canExecuteTask(CONFIGURATION, task));
    assertEquals("Disconnect prod", provider.getDescription(task));

    assertTrue(provider.executeTask(DataContext.EMPTY_CONTEXT, CONFIGURATION, new ExecutionEnvironment(), task));
    assertFalse(prodSession.isConnected());
    assertTrue(devSession.isConnected());
  }

  @Test
  void removedDataSourceStopsTheRun() {
    Project project = project();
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
    assertEquals(Boolean.FALSE, provider.configureTask(DataContext.EMPTY_CONTEXT, CONFIGURATION, task).blockingGet(1, java.util.concurrent.TimeUnit.SECONDS));
    assertEquals(prod.getUniqueId(), task.getState().dataSourceId);
  }
}
