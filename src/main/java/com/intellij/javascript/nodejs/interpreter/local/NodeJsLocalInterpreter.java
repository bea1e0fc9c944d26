package com.intellij.javascript.nodejs.interpreter.local;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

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
  public String toString() {
    return myInterpreterSystemDependentPath;
  }
}
