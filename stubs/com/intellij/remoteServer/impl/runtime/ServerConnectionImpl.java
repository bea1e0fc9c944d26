// Stand-in for the IDE platform's ServerConnectionImpl: only what this project calls.
package com.intellij.remoteServer.impl.runtime;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnection;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServerConnectionImpl<D> implements ServerConnection<D> {
  private final RemoteServer<?> myServer;
  private volatile ServerRuntimeInstance<D> myRuntimeInstance;
  private volatile List<Deployment> myDeployments = new ArrayList<>();

  public ServerConnectionImpl(ServerRuntimeInstance<D> runtimeInstance) {
    myServer = null;
    myRuntimeInstance = runtimeInstance;
  }

  public ServerConnectionImpl(RemoteServer<?> server) {
    myServer = server;
  }

  public ServerRuntimeInstance<D> getServerRuntimeInstance() {
    return myRuntimeInstance;
  }

  /** Connects through the server type's connector; once connected, the deployments are computed. */
  @SuppressWarnings("unchecked")
  public void connect() {
    ServerConnector<D> connector = (ServerConnector<D>)createConnector(myServer);
    connector.connect(new ServerConnector.ConnectionCallback<>() {
      @Override
      public void connected(ServerRuntimeInstance<D> serverRuntimeInstance) {
        myRuntimeInstance = serverRuntimeInstance;
        computeDeployments();
      }

      // Connection errors are dropped here, whereas the platform records them in the connection's
      // status.
      @Override
      public void errorOccurred(String errorMessage) {
      }
    });
  }

  private static <C> ServerConnector<?> createConnector(RemoteServer<C> server) {
    return server.getType().createConnector(server.getConfiguration());
  }

  /** Deploys the task, connecting first when not connected; once it is deployed, the deployments are listed anew. */
  public void deploy(com.intellij.remoteServer.runtime.deployment.DeploymentTask<D> task) {
    // Deploys only if the connector has called back before connect returns; otherwise the task is
    // dropped, whereas the platform deploys once the connection is made.
    if (myRuntimeInstance == null) connect();
    if (myRuntimeInstance == null) return;
    myRuntimeInstance.deploy(task, new ServerRuntimeInstance.DeploymentOperationCallback() {
      @Override
      public void started(DeploymentRuntime deploymentRuntime) {
      }

      @Override
      public void succeeded(DeploymentRuntime deploymentRuntime) {
        computeDeployments();
      }

      @Override
      public void errorOccurred(String errorMessage, DeploymentRuntime failedDeployment) {
      }
    });
  }

  /** Replaces the deployments by those the runtime instance lists now. */
  public void computeDeployments() {
    List<Deployment> found = new ArrayList<>();
    myRuntimeInstance.computeDeployments(new ServerRuntimeInstance.ComputeDeploymentsCallback() {
      @Override
      public void addDeployment(String deploymentName, DeploymentRuntime deploymentRuntime) {
        found.add(new Deployment() {
          @Override
          public String getName() {
            return deploymentName;
          }

          @Override
          public DeploymentStatus getStatus() {
            // Every deployment listed here is DEPLOYED, whereas the platform takes the status the
            // runtime reports.
            return DeploymentStatus.DEPLOYED;
          }

          @Override
          public DeploymentRuntime getRuntime() {
            return deploymentRuntime;
          }

          @Override
          public ServerConnection<?> getConnection() {
            return ServerConnectionImpl.this;
          }
        });
      }

      @Override
      public void succeeded() {
        myDeployments = found;
      }

      @Override
      public void errorOccurred(String errorMessage) {
      }
    });
  }

  @Override
  public Collection<Deployment> getDeployments() {
    return myDeployments;
  }
}
