/*
 * Gives the way a command line is prepared to run on a Node.js interpreter. find returns a
 * configurator bound to one interpreter, and its configure sets the interpreter's executable path
 * as the command's executable. Any interpreter that is not a NodeJsLocalInterpreter makes
 * configure throw an ExecutionException naming it.
 */
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.lang.javascript.JavaScriptBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a command line run on a given interpreter: for a local one, its executable goes first.
 */
public abstract class NodeCommandLineConfigurator {
  public abstract void configure(@NotNull GeneralCommandLine commandLine) throws ExecutionException;

  public static @NotNull NodeCommandLineConfigurator find(@NotNull NodeJsInterpreter interpreter) {
    return new NodeCommandLineConfigurator() {
      @Override
      public void configure(@NotNull GeneralCommandLine commandLine) throws ExecutionException {
        // The check happens when configure is called, not in find, so find always succeeds.
        if (!(interpreter instanceof NodeJsLocalInterpreter local)) {
          throw new ExecutionException(JavaScriptBundle.message("node.interpreter.unsupported.dialog.message", interpreter.getReferenceName()));
        }
        commandLine.setExePath(local.getInterpreterSystemDependentPath());
      }
    };
  }
}
