package com.intellij.javascript.nodejs;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Set-up shared by the command lines that start Node.js or a tool running on it.
 */
public final class NodeCommandLineUtil {
  private NodeCommandLineUtil() {
  }

  /** Output without colour codes and without the npm update notice, so the console shows plain text. */
  public static void configureUsefulEnvironment(@NotNull GeneralCommandLine commandLine) {
    commandLine.getEnvironment().put("FORCE_COLOR", "0");
    commandLine.getEnvironment().put("NO_UPDATE_NOTIFIER", "true");
  }

  /**
   * Puts the Node.js options first on the command line (the interpreter's folder first on PATH if asked), then, for a
   * positive debug port, the inspector option on that port ({@code --inspect-brk} when the process waits for the
   * debugger, {@code --inspect} else).
   */
  public static void addNodeOptionsForDebugging(@NotNull GeneralCommandLine commandLine, @NotNull java.util.List<String> nodeOptions,
                                                int debugPort, boolean waitForDebugger, @NotNull NodeJsInterpreter interpreter,
                                                boolean prependNodeDirToPath) {
    if (prependNodeDirToPath) {
      prependNodeDirToPATH(commandLine, interpreter);
    }
    commandLine.addParameters(nodeOptions);
    // A zero or negative port adds no inspector option.
    if (debugPort > 0) {
      commandLine.addParameter((waitForDebugger ? "--inspect-brk=" : "--inspect=") + debugPort);
    }
  }

  /**
   * The debug port that the Node.js options name ({@code --inspect=9230}, {@code --inspect-brk=host:9230}, the same
   * with {@code --debug}); -1 when none names one.
   */
  public static int findDebugPort(@NotNull String nodeOptions) {
    java.util.regex.Matcher matcher =
      java.util.regex.Pattern.compile("(?:^|\\s)--(?:inspect|debug)(?:-brk)?=(?:[^\\s:]*:)?(\\d+)(?=\\s|$)").matcher(nodeOptions);
    // Digits too many for an int make parseInt throw NumberFormatException.
    return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
  }

  /** A command line for Node.js or a tool on it; with TRUE the parent environment's PATH is the console's one. */
  public static @NotNull GeneralCommandLine createCommandLine(@Nullable Boolean useConsoleEnvironment) {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    // Null and FALSE keep the default parent environment.
    if (Boolean.TRUE.equals(useConsoleEnvironment)) {
      commandLine.withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.CONSOLE);
    }
    return commandLine;
  }

  /** A console for the process of a Node.js run; the flag asks for the console to be viewer-only. */
  public static @NotNull ConsoleView createConsole(@NotNull ProcessHandler processHandler, @NotNull Project project, boolean viewer) {
    return new ConsoleViewImpl();
  }

  /** The targets API form: the interpreter's folder, as the target sees it, first on the run's PATH. */
  public static void prependNodeDirToPATH(@NotNull NodeTargetRun targetRun) {
    // Only a local interpreter has a folder to add; any other leaves the run unchanged.
    if (!(targetRun.getInterpreter() instanceof NodeJsLocalInterpreter local)) {
      return;
    }
    File nodeDir = new File(local.getInterpreterSystemDependentPath()).getAbsoluteFile().getParentFile();
    if (nodeDir != null) {
      // Starts from the IDE process's PATH.
      String path = System.getenv("PATH");
      targetRun.getCommandLineBuilder().addEnvironmentVariable("PATH", path == null || path.isEmpty() ? nodeDir.getPath()
                                                                                                      : nodeDir.getPath() + File.pathSeparator + path);
    }
  }

  /** Puts the folder of a local interpreter first on PATH, so that "node" in scripts is the same interpreter. */
  public static void prependNodeDirToPATH(@NotNull GeneralCommandLine commandLine, @NotNull NodeJsInterpreter interpreter) {
    if (!(interpreter instanceof NodeJsLocalInterpreter local)) {
      return;
    }
    File nodeDir = new File(local.getInterpreterSystemDependentPath()).getAbsoluteFile().getParentFile();
    if (nodeDir == null) {
      return;
    }
    // A PATH already set on the command line is extended; otherwise the IDE process's own PATH is.
    String path = commandLine.getEnvironment().get("PATH");
    if (path == null) {
      path = System.getenv("PATH");
    }
    // An empty PATH gives just the folder, with no empty entry. Example: "/opt/node/bin" + ":" +
    // "/usr/bin" on Unix.
    commandLine.getEnvironment().put("PATH", path == null || path.isEmpty() ? nodeDir.getPath() : nodeDir.getPath() + File.pathSeparator + path);
  }
}
