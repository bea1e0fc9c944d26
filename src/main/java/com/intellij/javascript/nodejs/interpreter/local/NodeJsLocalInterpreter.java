package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest;
import com.intellij.javascript.nodejs.execution.NodeTargetRun;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterTargetRunSetup;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.openapi.project.Project;

import com.intellij.openapi.util.SystemInfo;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A Node.js interpreter on this machine, given by the path of its executable.
 */
public class NodeJsLocalInterpreter implements NodeJsInterpreter {
  private final String myInterpreterSystemDependentPath;

  public NodeJsLocalInterpreter(@NotNull String interpreterSystemDependentPath) {
    myInterpreterSystemDependentPath = interpreterSystemDependentPath;
  }

  public @NotNull String getInterpreterSystemDependentPath() {
    return myInterpreterSystemDependentPath;
  }

  @Override
  public @NotNull String getReferenceName() {
    return myInterpreterSystemDependentPath;
  }

  /** The npm that comes with this Node.js: node_modules/npm next to node.exe on Windows, lib/node_modules/npm above bin elsewhere. */
  public @NotNull String getNpmPackageDir() {
    // getAbsoluteFile comes first so that a bare "node" still has a parent directory.
    File nodeDir = new File(myInterpreterSystemDependentPath).getAbsoluteFile().getParentFile();
    // Example: /usr/local/bin/node gives /usr/local/lib/node_modules/npm; C:\nodejs\node.exe gives
    // C:\nodejs\node_modules\npm.
    File modulesDir = SystemInfo.isWindows ? new File(nodeDir, "node_modules") : new File(new File(nodeDir.getParentFile(), "lib"), "node_modules");
    return new File(modulesDir, "npm").getPath();
  }

  /** The target is this machine: the command line starts this interpreter's executable. */
  @Override
  public @NotNull NodeInterpreterTargetRunSetup createTargetRunSetup(@NotNull Project project, @NotNull NodeTargetRun.Options options) {
    return new NodeInterpreterTargetRunSetup(new LocalTargetEnvironmentRequest()) {
      @Override
      public void configureCommandLine(@NotNull TargetedCommandLineBuilder commandLineBuilder) {
        // The path is used as given; nothing here checks that it exists or can run.
        commandLineBuilder.setExePath(myInterpreterSystemDependentPath);
      }
    };
  }

  @Override
  public String toString() {
    return myInterpreterSystemDependentPath;
  }
}
