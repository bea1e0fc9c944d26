// Stand-in for the remote servers plug-in's CloudAgentLogger: only what this project calls.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentLogger {
  default void debugEx(Exception e) {
  }
}
