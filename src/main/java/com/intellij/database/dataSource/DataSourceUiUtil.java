package com.intellij.database.dataSource;

import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers of the data source settings screens. */
public final class DataSourceUiUtil {
  /**
   * Static helpers only; the private constructor keeps the class from being instantiated.
   */
  private DataSourceUiUtil() {
  }

  /** Runs the fix for the project, from the settings editor if one is open. */
  public static void applyFix(@NotNull Project project, @NotNull DatabaseErrorHandler.Fix fix, @Nullable DatabaseConfigEditor editor) {
    fix.apply(project);
  }
}
