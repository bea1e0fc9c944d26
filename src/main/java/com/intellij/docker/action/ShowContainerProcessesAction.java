/*
 * Shows the processes of a running container. A logging helper bundles the project, node and
 * container runtime. The runtime's processesJson result is shown in a JSON editor tab titled from
 * the bundle.
 */
package com.intellij.docker.action;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.util.ApplicationActionUtils;
import com.intellij.util.concurrency.EdtExecutorService;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ShowContainerProcessesAction extends ContainerActionBase {

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DockerActionUtils.LoggingActionHelper helper = DockerActionUtils.getLoggingActionHelper(e);
    if (helper == null) return;
    // The consumer runs on the EDT executor, so the editor is built on the UI thread whatever
    // thread completes the future.
    helper.applicationRuntime.processesJson().thenAcceptAsync(json -> {
      new InspectDockerAction.ShowAsJsonConsumer(helper.project, helper.node, getTabTitle()).showAsJsonEditor(json);
    }, EdtExecutorService.getInstance());
  }

  @Override
  protected boolean isEnabled(DeploymentNode node) {
    Deployment deployment = ApplicationActionUtils.getDeployment(node);
    // The action is enabled only for a deployment in DEPLOYED status; a missing deployment or any
    // other status disables it.
    return deployment != null && deployment.getStatus() == DeploymentStatus.DEPLOYED;
  }

  @Nls
  private static String getTabTitle() {
    return DockerBundle.message("ShowContainerProcessesAction.tab.title");
  }
}
