// Stand-in for the IDE platform's ApplicationActionUtils: only what this project calls.
package com.intellij.remoteServer.util;

import com.intellij.openapi.actionSystem.AnActionEvent;

public final class ApplicationActionUtils {
  /** The runtime of the selected services-view node, given to the action's context under "applicationRuntime". */
  public static <T> T getApplicationRuntime(AnActionEvent e, Class<T> runtimeClass) {
    Object runtime = e.getDataContext().getData("applicationRuntime");
    return runtimeClass.isInstance(runtime) ? runtimeClass.cast(runtime) : null;
  }

  /** The selected services-view node, given to the action's context under "deploymentTarget". */
  public static com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode getDeploymentTarget(AnActionEvent e) {
    Object node = e.getDataContext().getData("deploymentTarget");
    return node instanceof com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode ? (com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode)node : null;
  }

  /** The runtime of the deployment the node shows. */
  public static <T> T getApplicationRuntime(com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode node, Class<T> runtimeClass) {
    com.intellij.remoteServer.runtime.Deployment deployment = getDeployment(node);
    Object runtime = deployment == null ? null : deployment.getRuntime();
    return runtimeClass.isInstance(runtime) ? runtimeClass.cast(runtime) : null;
  }

  public static com.intellij.remoteServer.runtime.Deployment getDeployment(com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode node) {
    Object value = node == null ? null : node.getValue();
    return value instanceof com.intellij.remoteServer.runtime.Deployment ? (com.intellij.remoteServer.runtime.Deployment)value : null;
  }
}
