// Stand-in for the IDE platform's RemoteServer: only what this project calls.
package com.intellij.remoteServer.configuration;

public interface RemoteServer<C> {
  String getName();

  C getConfiguration();

  /**
   * Null here; the platform never gives null.
   */
  default com.intellij.remoteServer.ServerType<C> getType() {
    return null;
  }
}
