package com.intellij.javascript.nodejs.interpreter;

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's Node.js interpreter: the "node" executable found on the PATH.
 */
public class NodeJsInterpreterManager {
  public NodeJsInterpreterManager(@NotNull Project project) {
  }

  public static @NotNull NodeJsInterpreterManager getInstance(@NotNull Project project) {
    NodeJsInterpreterManager manager = project.getService(NodeJsInterpreterManager.class);
    // Falls back to a new instance when no service is registered; it keeps no state, so both
    // behave alike.
    return manager != null ? manager : new NodeJsInterpreterManager(project);
  }

  /**
   * PATH is searched on every call; null when PATH is unset or no entry holds the executable.
   */
  public @Nullable NodeJsInterpreter getInterpreter() {
    String path = System.getenv("PATH");
    if (path == null) return null;
    // A backslash separator marks Windows, where the executable has the .exe suffix.
    String executable = File.separatorChar == '\\' ? "node.exe" : "node";
    for (String dir : path.split(File.pathSeparator)) {
      File file = new File(dir, executable);
      // The first PATH entry with an executable file wins; a directory of that name is passed
      // over.
      if (file.isFile() && file.canExecute()) return new NodeJsLocalInterpreter(file.getAbsolutePath());
    }
    return null;
  }

  /** The reference to the interpreter in use: its path, or an empty name when none is found. */
  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    NodeJsInterpreter interpreter = getInterpreter();
    return NodeJsInterpreterRef.create(interpreter != null ? interpreter.getReferenceName() : "");
  }
}
