// Stand-in for the IDE platform's ServerConnection: only what this project calls.
package com.intellij.remoteServer.runtime;

import java.util.Collection;

public interface ServerConnection<D> {
  Collection<Deployment> getDeployments();

  default void undeploy(Deployment deployment, Runnable callback) {
  }
}
