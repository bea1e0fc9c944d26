// Stand-in for the remote servers plug-in's CloudAgentErrorHandler: only what this project calls.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentErrorHandler {
  default void onError(String message) {
  }
}
