// Stand-in for the IDE platform's HostPort: only what this project calls.
package com.intellij.execution.target;

public record HostPort(String host, int port) {
  public int getPort() {
    return port;
  }
}
