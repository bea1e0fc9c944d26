package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.lang.javascript.JavaScriptBundle;

import org.jetbrains.annotations.Nullable;

/**
 * Checks of the Node.js interpreter a run configuration is set to.
 */
public final class NodeInterpreterUtil {
  private NodeInterpreterUtil() {
  }

  /** A run needs an interpreter: none, or one that could not be resolved, is an error of the configuration. */
  public static void checkForRunConfiguration(@Nullable NodeJsInterpreter interpreter) throws RuntimeConfigurationError {
    // Null is the only case rejected here; a reference that resolves to none reaches this check as
    // null.
    if (interpreter == null) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("buildTools.gulp.no_interpreter.error"));
    }
  }
}
