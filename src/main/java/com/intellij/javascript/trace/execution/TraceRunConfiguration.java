package com.intellij.javascript.trace.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * A run configuration whose run is traced; the trace runners take only these. It tells the trace session how to start
 * the trace server, what to send it as its config, and is told when the run starts and stops.
 */
public abstract class TraceRunConfiguration extends RunConfigurationBase {
  protected TraceRunConfiguration(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  /** The config the trace server gets for this run. */
  public abstract @NotNull JSONObject getConfigJson();

  /** The command line that starts the trace server. */
  public abstract @NotNull GeneralCommandLine createCommandLine() throws ExecutionException;

  /** The port the trace server listens on. */
  public abstract int getProxyPort();

  /** The config file the trace starts from, if it starts from one. */
  public @Nullable VirtualFile getConfigFile() {
    // Null for configurations that do not start from a config file.
    return null;
  }

  /**
   * Does nothing by default; subclasses override it to react when the traced run starts, given
   * that run's handler.
   */
  public void configurationStarted(@NotNull ProcessHandler processHandler) {
  }

  /**
   * Does nothing by default; the counterpart of configurationStarted.
   */
  public void configurationStopped() {
  }
}
