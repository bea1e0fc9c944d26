/*
 * Base for checks of one settings type: a subclass reports each problem it finds in the target
 * through the consumer, given the project.
 */
package com.intellij.database.dataSource.validation;

import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the problems of a data source's settings of type {@code T}. */
public abstract class DatabaseConfigValidator<T> {
  /**
   * The editor is nullable, so an implementation has to work without one.
   */
  public abstract void collectProblems(@NotNull Project project,
                                       @NotNull T target,
                                       @NotNull Consumer<? super DataSourceProblem> problems,
                                       @Nullable DatabaseConfigEditor editor);
}
