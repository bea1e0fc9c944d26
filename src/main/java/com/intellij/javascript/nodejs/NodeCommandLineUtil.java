package com.intellij.javascript.nodejs;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;

import java.io.File;

import org.jetbrains.annotations.NotNull;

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

  /** Puts the folder of a local interpreter first on PATH, so that "node" in scripts is the same interpreter. */
  public static void prependNodeDirToPATH(@NotNull GeneralCommandLine commandLine, @NotNull NodeJsInterpreter interpreter) {
    if (!(interpreter instanceof NodeJsLocalInterpreter local)) {
      return;
    }
    File nodeDir = new File(local.getInterpreterSystemDependentPath()).getAbsoluteFile().getParentFile();
    if (nodeDir == null) {
      return;
    }
    String path = commandLine.getEnvironment().get("PATH");
    if (path == null) {
      path = System.getenv("PATH");
    }
    commandLine.getEnvironment().put("PATH", path == null || path.isEmpty() ? nodeDir.getPath() : nodeDir.getPath() + File.pathSeparator + path);
  }
}
