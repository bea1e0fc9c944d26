// Stand-in for the remote servers plug-in's ServerRuntimeException: only what this project calls.
package com.intellij.remoteServer.util;

public class ServerRuntimeException extends Exception {
  public ServerRuntimeException(String message) {
    super(message);
  }

  public ServerRuntimeException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
