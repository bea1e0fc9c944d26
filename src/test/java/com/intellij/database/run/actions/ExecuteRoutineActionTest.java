/*
 * Checks an action that, for a PostgreSQL procedure or function, opens a console of the routine's
 * data source holding a call with one placeholder for each parameter. Each test instance builds a
 * project whose user data is kept in a UserDataHolderBase and registers a local data source on it.
 * It then points idea.config.path at a new temporary directory and opens the project. After each
 * test, close restores the property, then closes and disposes the project. Events are built from a
 * map, so only the "project" and "psi.Element" data keys return a value. The first test needs a
 * PostgreSQL server at URL with user test.
 */
package com.intellij.database.run.actions;

import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExecuteRoutineActionTest {
  private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

  /**
   * The components are named like getters, so the record's generated accessors answer
   * DbDataSource's getName, getUniqueId, getDelegate and getProject; getDelegate hands out the
   * local data source.
   */
  record Source(String getName, String getUniqueId, DasObject getDelegate, Project getProject) implements DbDataSource {
  }

  /**
   * Keeps the values that the code under test stores on the project, unlike a stub that drops
   * them.
   */
  private final UserDataHolderBase myData = new UserDataHolderBase();
  private final Project myProject = new Project() {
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
   * Looked up for the test project at field initialization, which runs before the constructor
   * opens the project.
   */
  private final FileEditorManager myEditors = FileEditorManager.getInstance(myProject);
  private final LocalDataSource myLocal = new LocalDataSource("pg", "exec-routine-pg");
  /**
   * Same name and unique id as myLocal, so routine elements found through mySource belong to the
   * data source the consoles are expected to use.
   */
  private final Source mySource = new Source("pg", "exec-routine-pg", myLocal, myProject);
  /**
   * Read before the constructor overwrites the property, so close can restore it, or clear it if
   * it was unset.
   */
  private final String myConfigPath = System.getProperty("idea.config.path");

  ExecuteRoutineActionTest() throws Exception {
    myLocal.setDbms(Dbms.POSTGRES);
    myLocal.setUrl(URL);
    myLocal.setUserName("test");
    myLocal.setPassword("test");
    DataSourceStorage.getProjectStorage(myProject).addDataSource(myLocal);
    // A new temporary directory for each test instance, so anything written under the config path
    // during a test stays apart from other runs.
    System.setProperty("idea.config.path", Files.createTempDirectory("exec-routine").toString());
    ProjectManager.getInstance().openProject(myProject);
  }

  @AfterEach
  void close() {
    if (myConfigPath == null) System.clearProperty("idea.config.path");
    else System.setProperty("idea.config.path", myConfigPath);
    // The project is closed first and then disposed, undoing the open in the constructor.
    ProjectManager.getInstance().closeProject(myProject);
    Disposer.dispose(myProject);
  }

  private AnActionEvent event(Object element) {
    // Map.of rejects null values, so with no element the map is built without the "psi.Element"
    // key instead of holding a null entry; data::get returns null for any other key.
    Map<String, Object> data = element == null ? Map.of("project", myProject) : Map.of("project", myProject, "psi.Element", element);
    return new AnActionEvent(data::get, new Presentation());
  }

  /** The action on a procedure and on a function read from PostgreSQL: named for each, it opens the call in a console of the data source. */
  @Test
  void opensTheCallOfTheRoutineInAConsole() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "test", "test");
         Statement s = c.createStatement()) {
      // Dropping first clears a schema left behind by an earlier run that failed before the
      // cleanup at the end.
      s.execute("drop schema if exists exec_routine cascade");
      s.execute("create schema exec_routine");
      s.execute("create table exec_routine.t(a int, b int)");
      s.execute("create procedure exec_routine.add_row(a int, b int) language sql as $$ insert into exec_routine.t values (a, b) $$");
      s.execute("create function exec_routine.twice(x int) returns int language sql as $$ select 2 * x $$");
      PgSchema schema = PgTestModels.readSchema(myProject, myLocal, "exec_routine");

      ExecuteRoutineAction action = new ExecuteRoutineAction();
      // Looks up add_row in the model read from the server, and findElement wraps it as an element
      // of mySource.
      AnActionEvent onProcedure = event(DbImplUtilCore.findElement(mySource, schema.getRoutines().createOrGet("add_row")));
      // update sets the text from the routine's kind: "Execute Procedure" for add_row and "Execute
      // Function" for twice.
      action.update(onProcedure);
      assertTrue(onProcedure.getPresentation().isEnabled() && onProcedure.getPresentation().isVisible());
      assertEquals("Execute Procedure", onProcedure.getPresentation().getText());
      action.actionPerformed(onProcedure);

      AnActionEvent onFunction = event(DbImplUtilCore.findElement(mySource, schema.getRoutines().createOrGet("twice")));
      action.update(onFunction);
      assertEquals("Execute Function", onFunction.getPresentation().getText());
      action.actionPerformed(onFunction);

      // Assumes the open files are listed in the order the actions ran: opened[0] holds the
      // procedure call and opened[1] the function select.
      VirtualFile[] opened = myEditors.getOpenFiles();
      for (VirtualFile file : opened) assertSame(myLocal, JdbcConsoleProvider.getValidConsole(myProject, file).getDataSource());
      String call = Files.readString(opened[0].toNioPath());
      String select = Files.readString(opened[1].toNioPath());
      // Schema and routine names are quoted, and there is one ? for each parameter; a procedure
      // gets CALL and a function gets SELECT.
      assertEquals("CALL \"exec_routine\".\"add_row\"(?, ?);", call);
      assertEquals("SELECT \"exec_routine\".\"twice\"(?);", select);

      // Runs the generated text as prepared statements: add_row(3, 4) inserts a row whose a + b is
      // 7, and twice(21) must return 42.
      try (PreparedStatement p = c.prepareStatement(call)) {
        p.setInt(1, 3);
        p.setInt(2, 4);
        p.execute();
      }
      try (PreparedStatement p = c.prepareStatement(select)) {
        p.setInt(1, 21);
        try (ResultSet rs = p.executeQuery()) {
          assertTrue(rs.next());
          assertEquals(42, rs.getInt(1));
        }
      }
      try (ResultSet rs = s.executeQuery("select a + b from exec_routine.t")) {
        assertTrue(rs.next());
        assertEquals(7, rs.getInt(1));
      }
      // Skipped if an assertion fails first; the drop at the start of the test then clears the
      // leftover schema.
      s.execute("drop schema exec_routine cascade");
    }
  }

  /** Without a routine, or on a routine that stands for no model routine, the action is off and opens nothing. */
  @Test
  void isOffWithoutAModelRoutine() {
    ExecuteRoutineAction action = new ExecuteRoutineAction();
    // A schema in a fresh model, not a routine, so it stands for no model routine.
    PgSchema schema = PgTestModels.newModel().getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("s");
    // The first event carries no element at all, and the second carries a schema; actionPerformed
    // is still called on each to show that a disabled action opens nothing.
    for (AnActionEvent e : new AnActionEvent[]{event(null), event(DbImplUtilCore.findElement(mySource, schema))}) {
      action.update(e);
      assertFalse(e.getPresentation().isEnabled());
      action.actionPerformed(e);
    }
    assertEquals(0, myEditors.getOpenFiles().length);
  }
}
