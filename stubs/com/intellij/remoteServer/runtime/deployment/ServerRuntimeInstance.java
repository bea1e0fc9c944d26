// Stand-in for the IDE platform's ServerRuntimeInstance: only what this project calls.
package com.intellij.remoteServer.runtime.deployment;

/** The live side of a server connection: what deploys to it and lists its deployments. */
public abstract class ServerRuntimeInstance<D> {
  public abstract void deploy(DeploymentTask<D> task, DeploymentOperationCallback callback);

  /** Lists the server's deployments to the callback. */
  public abstract void computeDeployments(ComputeDeploymentsCallback callback);

  public abstract void disconnect();

  public interface ComputeDeploymentsCallback {
    void addDeployment(String deploymentName, DeploymentRuntime deploymentRuntime);

    void succeeded();

    void errorOccurred(String errorMessage);
  }

  /** Told how a deployment goes: started, then succeeded or failed. */
  public interface DeploymentOperationCallback {
    void started(DeploymentRuntime deploymentRuntime);

    void succeeded(DeploymentRuntime deploymentRuntime);

    void errorOccurred(String errorMessage, DeploymentRuntime failedDeployment);
  }
}
