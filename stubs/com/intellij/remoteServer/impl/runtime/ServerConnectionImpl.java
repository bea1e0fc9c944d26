// Stand-in for the IDE platform's ServerConnectionImpl: only what this project calls.
package com.intellij.remoteServer.impl.runtime;

import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnection;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServerConnectionImpl<D> implements ServerConnection<D> {
  private final ServerRuntimeInstance<D> myRuntimeInstance;
  private final List<Deployment> myDeployments = new ArrayList<>();

  public ServerConnectionImpl(ServerRuntimeInstance<D> runtimeInstance) {
    myRuntimeInstance = runtimeInstance;
  }

  public ServerRuntimeInstance<D> getServerRuntimeInstance() {
    return myRuntimeInstance;
  }

  @Override
  public Collection<Deployment> getDeployments() {
    return myDeployments;
  }
}
