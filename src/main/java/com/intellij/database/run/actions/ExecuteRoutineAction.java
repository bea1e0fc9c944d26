/*
 * Database-view action that runs a stored routine: it gives the base class a procedure label and a
 * function label, and builds its action data only when the event's routine unwraps to a basic
 * model routine.
 */
package com.intellij.database.run.actions;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.psi.DbRoutine;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public class ExecuteRoutineAction extends ExecuteRoutineActionBase {
  public ExecuteRoutineAction() {
    super(DatabaseBundle.messagePointer("action.DatabaseView.ExecuteRoutine.procedure.text"),
          DatabaseBundle.messagePointer("action.DatabaseView.ExecuteRoutine.function.text"));
  }

  @Override
  protected @NotNull ActionData getActionData(@NotNull AnActionEvent e) {
    DbRoutine routine = getDbRoutine(e);
    BasicRoutine basic = ObjectUtils.tryCast(DbImplUtilCore.unwrap(routine), BasicRoutine.class);
    // Any other unwrapped object gives the disabled data instead of the data naming the routine's
    // data source.
    if (basic == null) return ActionData.DISABLED;
    return new MyData(routine.getDataSource(), basic);
  }
}
