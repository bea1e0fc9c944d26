package com.intellij.database.run.actions;

import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgRoutine;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExecuteRoutineActionTest {
  private final FileEditorManager myEditors = new FileEditorManager();
  private final Project myProject = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == FileEditorManager.class ? serviceClass.cast(myEditors) : null;
    }
  };

  private static PgRoutine routine(PgSchema schema, String name, DasRoutine.Kind kind, ArgumentDirection... directions) {
    PgRoutine routine = schema.getRoutines().createOrGet(name);
    routine.setRoutineKind(kind);
    for (int i = 0; i < directions.length; i++) {
      routine.getArguments().createOrGet("a" + i).setArgumentDirection(directions[i]);
    }
    return routine;
  }

  /** The element the tools make for a model object, as the database view hands it to the action. */
  private static DbElement dbRoutine(DasObject delegate) {
    DbDataSource dataSource = new DbDataSource() {
      @Override
      public @NotNull String getUniqueId() {
        return "ds";
      }

      @Override
      public @NotNull String getName() {
        return "ds";
      }
    };
    return DbImplUtilCore.findElement(dataSource, delegate);
  }

  private AnActionEvent event(Object element) {
    Map<String, Object> data = element == null ? Map.of("project", myProject) : Map.of("project", myProject, "psi.Element", element);
    return new AnActionEvent(data::get, new Presentation());
  }

  /** The action on a procedure and on a function: named for each, it opens the call that PostgreSQL runs. */
  @Test
  void opensTheCallOfTheRoutine() throws Exception {
    PgModel model = PgTestModels.newModel();
    PgSchema schema = model.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("exec_routine");
    PgRoutine procedure = routine(schema, "add_row", DasRoutine.Kind.PROCEDURE, ArgumentDirection.IN, ArgumentDirection.IN);
    PgRoutine function = routine(schema, "twice", DasRoutine.Kind.FUNCTION, ArgumentDirection.IN, ArgumentDirection.RETURN);

    ExecuteRoutineAction action = new ExecuteRoutineAction();
    AnActionEvent onProcedure = event(dbRoutine(procedure));
    action.update(onProcedure);
    assertTrue(onProcedure.getPresentation().isEnabled() && onProcedure.getPresentation().isVisible());
    assertEquals("Execute Procedure", onProcedure.getPresentation().getText());
    action.actionPerformed(onProcedure);

    AnActionEvent onFunction = event(dbRoutine(function));
    action.update(onFunction);
    assertEquals("Execute Function", onFunction.getPresentation().getText());
    action.actionPerformed(onFunction);

    String call = ((LightVirtualFile)myEditors.getOpenFiles()[0]).getContent().toString();
    String select = ((LightVirtualFile)myEditors.getOpenFiles()[1]).getContent().toString();
    assertEquals("CALL \"exec_routine\".\"add_row\"(?, ?);", call);
    assertEquals("SELECT \"exec_routine\".\"twice\"(?);", select);

    try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/test", "test", "test");
         Statement s = c.createStatement()) {
      s.execute("drop schema if exists exec_routine cascade");
      s.execute("create schema exec_routine");
      s.execute("create table exec_routine.t(a int, b int)");
      s.execute("create procedure exec_routine.add_row(a int, b int) language sql as $$ insert into exec_routine.t values (a, b) $$");
      s.execute("create function exec_routine.twice(x int) returns int language sql as $$ select 2 * x $$");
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
      s.execute("drop schema exec_routine cascade");
    }
  }

  /** Without a routine, or on a routine that stands for no model routine, the action is off and opens nothing. */
  @Test
  void isOffWithoutAModelRoutine() {
    ExecuteRoutineAction action = new ExecuteRoutineAction();
    PgSchema schema = PgTestModels.newModel().getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("s");
    for (AnActionEvent e : new AnActionEvent[]{event(null), event(dbRoutine(schema))}) {
      action.update(e);
      assertFalse(e.getPresentation().isEnabled());
      action.actionPerformed(e);
    }
    assertEquals(0, myEditors.getOpenFiles().length);
  }
}
