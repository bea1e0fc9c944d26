package com.intellij.database.run.actions;

import com.intellij.database.editor.DatabaseEditorHelper;
import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArgument;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbRoutine;
import com.intellij.database.script.generator.NamingService;
import com.intellij.database.script.generator.NamingServices;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Executes a routine of a data source: the action is named for what the routine is (a procedure or a function) and
 * opens the routine's call statement, one parameter marker an input argument, in a console of the data source for the
 * user to run.
 */
public abstract class ExecuteRoutineActionBase extends AnAction {
  private final Supplier<@Nls String> myProcedureText;
  private final Supplier<@Nls String> myFunctionText;

  protected ExecuteRoutineActionBase(@NotNull Supplier<@Nls String> procedureText, @NotNull Supplier<@Nls String> functionText) {
    // The procedure text serves as both the starting text and the description. update switches the
    // text to the function text when the routine is a function.
    super(procedureText, procedureText, null);
    myProcedureText = procedureText;
    myFunctionText = functionText;
  }

  /** What the action would run for the event; {@link ActionData#DISABLED} turns it off. */
  protected abstract @NotNull ActionData getActionData(@NotNull AnActionEvent e);

  /** The routine the event is about, or null. */
  protected static @Nullable DbRoutine getDbRoutine(@NotNull AnActionEvent e) {
    // The PSI element of the event's context. It is null when there is none or it is not a
    // database routine.
    return ObjectUtils.tryCast(e.getDataContext().getData(CommonDataKeys.PSI_ELEMENT.getName()), DbRoutine.class);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    ActionData data = getActionData(e);
    // Disabled data hides the action as well, so it is never shown greyed out.
    e.getPresentation().setEnabledAndVisible(data.isEnabled());
    if (data.isEnabled()) {
      e.getPresentation().setText(data.isProcedure() ? myProcedureText : myFunctionText);
    }
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    ActionData data = getActionData(e);
    // The action data is computed again here, since the context may have changed after update.
    // Without a project nothing runs.
    if (project == null || !data.isEnabled()) return;
    data.perform(project);
  }

  /** What the action runs; the plain instance is the action turned off. */
  public static class ActionData {
    /**
     * A single shared instance stands for "off". Subclasses return it instead of making new plain
     * instances.
     */
    public static final ActionData DISABLED = new ActionData();

    public boolean isEnabled() {
      return false;
    }

    public boolean isProcedure() {
      return false;
    }

    public void perform(@NotNull Project project) {
    }
  }

  /** A model routine of a data source: its call statement is opened in an editor. */
  protected static class MyData extends ActionData {
    private final DbDataSource myDataSource;
    private final BasicRoutine myRoutine;

    public MyData(@Nullable DbDataSource dataSource, @NotNull BasicRoutine routine) {
      myDataSource = dataSource;
      myRoutine = routine;
    }

    @Override
    public boolean isEnabled() {
      return true;
    }

    @Override
    public boolean isProcedure() {
      // Any kind other than a procedure is treated as a function when building the text and the
      // call.
      return myRoutine.getRoutineKind() == DasRoutine.Kind.PROCEDURE;
    }

    public @Nullable DbDataSource getDataSource() {
      return myDataSource;
    }

    /**
     * {@code CALL schema.name(?, ...)} for a procedure, {@code SELECT schema.name(?, ...)} for a function; a marker for
     * each argument the caller hands in (for a function, its OUT arguments are results).
     */
    public @NotNull String getCallStatement() {
      // Names are quoted the way the routine's own database expects.
      NamingService naming = NamingServices.getNamingService(DbImplUtilCore.getDbms(myRoutine));
      boolean procedure = isProcedure();
      StringBuilder sb = new StringBuilder(procedure ? "CALL " : "SELECT ");
      BasicElement parent = myRoutine.getParent();
      // The schema qualifier is added only when the routine's parent is a schema. Otherwise the
      // name is left unqualified.
      if (parent != null && parent.getKind() == ObjectKind.SCHEMA) {
        sb.append(naming.enquote(parent.getName(), ObjectKind.SCHEMA)).append('.');
      }
      sb.append(naming.enquote(myRoutine.getName(), ObjectKind.ROUTINE)).append('(');
      // Only the arguments the caller passes are counted. Their names and types do not go into the
      // statement.
      int count = JBIterable.from(myRoutine.getChildren())
        .filter(BasicArgument.class)
        .filter(a -> isPassed(a.getArgumentDirection(), procedure))
        .size();
      // For a procedure s.p(IN a, OUT b) this gives "CALL s.p(?, ?);". For a function s.f(IN a,
      // OUT b) it gives "SELECT s.f(?);".
      for (int i = 0; i < count; i++) {
        sb.append(i == 0 ? "?" : ", ?");
      }
      return sb.append(");").toString();
    }

    private static boolean isPassed(@Nullable ArgumentDirection direction, boolean procedure) {
      // No direction, IN and INOUT are always passed. OUT is passed only to a procedure, and any
      // other direction never is.
      if (direction == null || direction == ArgumentDirection.IN || direction == ArgumentDirection.INOUT) return true;
      return procedure && direction == ArgumentDirection.OUT;
    }

    /** Opens the call in a new console of the routine's data source; without a data source, in a file of its own. */
    @Override
    public void perform(@NotNull Project project) {
      // With no data source, or no console file made for it, the call opens in an in-memory file
      // named after the routine.
      VirtualFile console = myDataSource == null ? null : DatabaseEditorHelper.createNewConsoleVirtualFile(myDataSource);
      if (console == null) {
        FileEditorManager.getInstance(project).openFile(new LightVirtualFile(myRoutine.getName() + ".sql", SqlLanguage.INSTANCE, getCallStatement()), true);
        return;
      }
      try {
        String text = getCallStatement();
        // Changing a file's contents has to run in a write action.
        WriteAction.run(() -> VfsUtil.saveText(console, text));
      }
      catch (IOException e) {
        // If saving fails, an unchecked exception is thrown and the console is not opened.
        throw new UncheckedIOException(e);
      }
      // This opens the console file that now holds the call statement, tied to the routine's data
      // source.
      DatabaseEditorHelper.openConsoleForFile(project, myDataSource, null, console);
    }
  }
}
