package com.intellij.lang.javascript.flow;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's Flow settings: where the Flow executable (or the flow-bin package) is.
 */
public class FlowJSSettings {
  public @Nullable String flowPackageOrExePath;

  /**
   * The no-argument constructor lets the stored state be read back into a fresh instance.
   */
  public FlowJSSettings() {
  }

  public FlowJSSettings(@Nullable String flowPackageOrExePath) {
    this.flowPackageOrExePath = flowPackageOrExePath;
  }

  /**
   * The configured executable, or null when no path is set.
   */
  public @Nullable FlowJSExecutable getFlowExecutable() {
    // A blank path counts as unset: "   " gives null rather than an executable with an empty
    // command.
    return flowPackageOrExePath == null || flowPackageOrExePath.isBlank() ? null : new FlowJSExecutable(flowPackageOrExePath);
  }

  public static final class FlowJSExecutable {
    private final @NotNull String myPackageOrExePath;

    public FlowJSExecutable(@NotNull String packageOrExePath) {
      myPackageOrExePath = packageOrExePath;
    }

    public @NotNull String getPackageOrExePath() {
      return myPackageOrExePath;
    }

    /**
     * The command that runs Flow: a flow-bin package folder runs its cli.js with the project's Node.js, any other
     * path is the Flow binary itself.
     */
    public @NotNull GeneralCommandLine createCommandLine(@NotNull Project project) {
      File file = new File(myPackageOrExePath);
      // Any path that is not an existing folder, a missing one included, is run as the Flow binary
      // itself.
      if (!file.isDirectory()) return new GeneralCommandLine(myPackageOrExePath);
      NodeJsInterpreter interpreter = NodeJsInterpreterManager.getInstance(project).getInterpreter();
      // Without a local Node.js interpreter (none set, or a remote one) the plain command "node"
      // is run.
      String node = interpreter instanceof NodeJsLocalInterpreter local ? local.getInterpreterSystemDependentPath() : "node";
      return new GeneralCommandLine(node, new File(file, "cli.js").getPath());
    }
  }
}
