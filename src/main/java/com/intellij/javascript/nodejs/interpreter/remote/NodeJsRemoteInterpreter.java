package com.intellij.javascript.nodejs.interpreter.remote;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

/**
 * A Node.js interpreter on a remote host; its files are not on the local disk.
 */
public abstract class NodeJsRemoteInterpreter implements NodeJsInterpreter {
  /** Whether the interpreter lives in a Vagrant box; this build has no Vagrant interpreter kind, so none does. */
  public static boolean isVagrant(@org.jetbrains.annotations.Nullable NodeJsInterpreter interpreter) {
    // Always false for any argument, null included.
    return false;
  }

  /** Whether the interpreter is a Docker Compose service; this build has no Docker Compose interpreter kind, so none is. */
  public static boolean isDockerCompose(@org.jetbrains.annotations.Nullable NodeJsInterpreter interpreter) {
    // Always false for any argument, null included.
    return false;
  }
}
