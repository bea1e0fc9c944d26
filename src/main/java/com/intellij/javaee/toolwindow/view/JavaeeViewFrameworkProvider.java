package com.intellij.javaee.toolwindow.view;

import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.ui.FinderRecursivePanel;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A framework's part of the Java EE tool window: the column it shows for a module that uses it, and optionally one
 * for the whole project. Actions it adds go into the given group.
 */
public abstract class JavaeeViewFrameworkProvider {
  /**
   * Only modules for which this is true get the framework's module column.
   */
  public abstract boolean isAvailable(@NotNull Module module);

  public abstract @NotNull JComponent createModuleView(@NotNull FinderRecursivePanel<?> parent, @NotNull Module module,
                                                       @NotNull DefaultActionGroup actions);

  /**
   * Null means the framework adds no column for the whole project.
   */
  public abstract @Nullable JComponent createProjectView(@NotNull FinderRecursivePanel<?> parent, @NotNull Project project,
                                                         @NotNull DefaultActionGroup actions);
}
