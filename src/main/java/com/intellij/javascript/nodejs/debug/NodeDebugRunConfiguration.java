package com.intellij.javascript.nodejs.debug;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

import org.jetbrains.annotations.Nullable;

/**
 * A run profile that starts Node.js and so can be debugged with the Node.js debugger.
 */
public interface NodeDebugRunConfiguration extends RunProfile {
  /** The interpreter the run uses; null when it is not known before the run. */
  default @Nullable NodeJsInterpreter getInterpreter() {
    // Unless overridden, the interpreter is not known in advance.
    return null;
  }

  /** Whether the run's own options already name a debug port, so the debugger attaches there. */
  default boolean hasConfiguredDebugAddress() {
    // Unless overridden, no port is taken from the run's options.
    return false;
  }
}
