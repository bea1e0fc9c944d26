// Stand-in for the IDE platform's BeforeRunTaskProvider: only what this project calls.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.Key;

import javax.swing.Icon;
import org.jetbrains.concurrency.Promise;

public abstract class BeforeRunTaskProvider<T extends BeforeRunTask<?>> {
  public abstract Key<T> getId();

  public abstract String getName();

  public Icon getIcon() {
    return null;
  }

  public Icon getTaskIcon(T task) {
    return null;
  }

  public String getDescription(T task) {
    return getName();
  }

  public boolean isConfigurable() {
    return false;
  }

  /**
   * Gives null in this stub, unlike the platform, whose default returns an already resolved
   * promise.
   */
  public Promise<Boolean> configureTask(DataContext context, RunConfiguration configuration, T task) {
    return null;
  }

  public abstract T createTask(RunConfiguration runConfiguration);

  public boolean canExecuteTask(RunConfiguration configuration, T task) {
    return true;
  }

  public abstract boolean executeTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment environment, T task);
}
