// Stand-in for the IDE platform's ServerType: only what this project calls.
package com.intellij.remoteServer;

public abstract class ServerType<C> {
  /** The server types plugin.xml registers; the host makes one of each. */
  public static final com.intellij.openapi.extensions.ExtensionPointName<ServerType<?>> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.remoteServer.type");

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
