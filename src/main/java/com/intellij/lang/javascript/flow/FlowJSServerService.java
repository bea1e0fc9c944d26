package com.intellij.lang.javascript.flow;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.lang.javascript.flow.flowconfig.FlowJSConfig;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * The Flow server of one Flow config: checks the files under the config's folder. It talks to Flow either by running
 * its command line ({@link FlowJSCliService}) or through its language server.
 */
public abstract class FlowJSServerService implements JSLanguageService, Disposable {
  protected final @NotNull FlowJSConfig myConfig;
  protected final @NotNull Project myProject;
  /**
   * The short name of the config folder; it names the service's console.
   */
  protected final @NotNull String myShortPath;

  protected FlowJSServerService(@NotNull FlowJSConfig config, @NotNull Project project, @NotNull String shortPath) {
    myConfig = config;
    myProject = project;
    myShortPath = shortPath;
  }

  public @NotNull FlowJSConfig getConfig() {
    return myConfig;
  }

  /**
   * Whether the service is ready to check files.
   */
  public abstract boolean isServiceStarted();

  /**
   * Whether the configured Flow has a language server: `flow lsp --help` ends with exit code 0.
   */
  public static boolean isLspAvailable(@NotNull Project project) throws ExecutionException, InterruptedException {
    // The null file asks for the project-wide executable; with no path configured there is nothing
    // to run, so no language server.
    FlowJSSettings.FlowJSExecutable executable = FlowJSSettingsManager.getFlowExecutable(null, project);
    if (executable == null) return false;
    GeneralCommandLine commandLine = executable.createCommandLine(project);
    commandLine.addParameters(List.of("lsp", "--help"));
    Process process = commandLine.createProcess();
    try {
      // The help output is drained so the process cannot block on a full pipe before it exits.
      process.getInputStream().transferTo(OutputStream.nullOutputStream());
      // A process still running after 30 seconds counts as no language server; exitValue is read
      // only after waitFor returned true, so it does not throw.
      return process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0;
    }
    catch (java.io.IOException e) {
      return false;
    }
    finally {
      // Destroyed on every path, including a timeout, an IOException or an interrupt, so no
      // process is left running.
      process.destroy();
    }
  }

  @Override
  public void dispose() {
  }
}
