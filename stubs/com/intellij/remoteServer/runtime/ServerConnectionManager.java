// Stand-in for the IDE platform's ServerConnectionManager: the connections the host opened, by server.
package com.intellij.remoteServer.runtime;

import com.intellij.remoteServer.configuration.RemoteServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConnectionManager {
  private static final ServerConnectionManager INSTANCE = new ServerConnectionManager();
  private final Map<RemoteServer<?>, ServerConnection<?>> myConnections = new ConcurrentHashMap<>();

  public static ServerConnectionManager getInstance() {
    return INSTANCE;
  }

  public <C> ServerConnection<?> getConnection(RemoteServer<C> server) {
    return myConnections.get(server);
  }

  /** The connection to a server, made when there is none yet (it connects when the host asks it to). */
  public <C> ServerConnection<?> getOrCreateConnection(RemoteServer<C> server) {
    return myConnections.computeIfAbsent(server, com.intellij.remoteServer.impl.runtime.ServerConnectionImpl::new);
  }

  /** The host opens a connection to a server. */
  public void addConnection(RemoteServer<?> server, ServerConnection<?> connection) {
    myConnections.put(server, connection);
  }
}
