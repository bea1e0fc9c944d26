// Stand-in for the IDE platform's ServerConnector: only what this project calls.
package com.intellij.remoteServer.runtime;

import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

/** Connects to a server: tells the callback the runtime instance of the connection, or why it failed. */
public abstract class ServerConnector<D> {
  public abstract void connect(ConnectionCallback<D> callback);

  public interface ConnectionCallback<D> {
    void connected(ServerRuntimeInstance<D> serverRuntimeInstance);

    void errorOccurred(String errorMessage);
  }
}
