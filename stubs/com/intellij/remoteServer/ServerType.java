// Stand-in for the IDE platform's ServerType: only what this project calls.
package com.intellij.remoteServer;

public abstract class ServerType<C> {
  private final String myId;

  protected ServerType(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  /** What connects to a server of this type with the configuration. */
  public abstract com.intellij.remoteServer.runtime.ServerConnector<?> createConnector(C configuration);
}
