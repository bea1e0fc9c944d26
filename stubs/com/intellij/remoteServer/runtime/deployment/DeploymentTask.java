// Stand-in for the remote servers plug-in's DeploymentTask: only what this project calls.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.openapi.project.Project;

/** One deployment to run: the project it is made from and its configuration. */
public interface DeploymentTask<D> {
  Project getProject();

  D getConfiguration();
}
