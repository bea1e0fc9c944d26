// Stand-in for the remote servers plug-in's DeploymentTaskImpl: only what this project calls.
package com.intellij.remoteServer.impl.runtime.deployment;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.debug.DebugConnector;

/**
 * Unlike the platform's task, this one carries no deployed source or run environment.
 */
public class DeploymentTaskImpl<D> implements DeploymentTask<D> {
  private final Project myProject;
  private final D myConfiguration;
  private final DebugConnector<?, ?> myDebugConnector;

  public DeploymentTaskImpl(Project project, D configuration, DebugConnector<?, ?> debugConnector) {
    myProject = project;
    myConfiguration = configuration;
    myDebugConnector = debugConnector;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public D getConfiguration() {
    return myConfiguration;
  }

  public DebugConnector<?, ?> getDebugConnector() {
    return myDebugConnector;
  }
}
