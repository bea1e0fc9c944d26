package com.intellij.javascript.nodejs.interpreter;

/**
 * A Node.js interpreter a run or a tool uses: a local one or one on a remote host.
 */
public interface NodeJsInterpreter {
  /** The name it is shown and stored under. */
  @org.jetbrains.annotations.NotNull String getReferenceName();
}
