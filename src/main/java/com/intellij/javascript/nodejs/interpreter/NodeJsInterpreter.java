package com.intellij.javascript.nodejs.interpreter;

/**
 * A Node.js interpreter a run or a tool uses: a local one or one on a remote host.
 */
public interface NodeJsInterpreter {
  /** The name it is shown and stored under. */
  @org.jetbrains.annotations.NotNull String getReferenceName();

  /** How a run through the targets API reaches this interpreter; only a local interpreter can be reached in this build. */
  default @org.jetbrains.annotations.NotNull NodeInterpreterTargetRunSetup createTargetRunSetup(
    @org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
    @org.jetbrains.annotations.NotNull com.intellij.javascript.nodejs.execution.NodeTargetRun.Options options)
    throws com.intellij.execution.ExecutionException {
    // Every kind that does not override this fails the run, with a message naming the interpreter;
    // NodeJsLocalInterpreter overrides it.
    throw new com.intellij.execution.ExecutionException(
      com.intellij.lang.javascript.JavaScriptBundle.message("node.interpreter.unsupported.dialog.message", getReferenceName()));
  }
}
