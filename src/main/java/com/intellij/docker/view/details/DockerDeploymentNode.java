package com.intellij.docker.view.details;

import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;

import org.jetbrains.annotations.Nullable;

/** A node of a Docker server in the services view, with the details tabs it shows. */
public interface DockerDeploymentNode extends DeploymentNode {
  @Nullable ITabManager getDetailsTabs();
}
