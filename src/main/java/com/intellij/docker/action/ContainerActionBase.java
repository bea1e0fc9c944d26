package com.intellij.docker.action;

import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.util.ApplicationActionUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Base for actions that only apply to a selected Docker container; a subclass may disable itself for some of their
 * nodes.
 */
abstract class ContainerActionBase extends DumbAwareAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    DeploymentNode node = ApplicationActionUtils.getDeploymentTarget(e);
    // The action is hidden unless a deployment node is selected and its runtime is a Docker
    // container runtime.
    boolean container = node != null && ApplicationActionUtils.getApplicationRuntime(e, DockerApplicationRuntime.class) != null;
    e.getPresentation().setVisible(container);
    // A container node the subclass rejects still shows, but greyed out. isEnabled is only asked
    // about container nodes.
    e.getPresentation().setEnabled(container && isEnabled(node));
  }

  /**
   * By default every container node is accepted.
   */
  protected boolean isEnabled(DeploymentNode node) {
    return true;
  }
}
