package com.intellij.javaee.deployment;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ArtifactType;

/**
 * How a server takes artifacts while it runs.
 */
public interface DeploymentProvider {
  /** Deploys the model's artifact to the running server, in place of what it deployed before. */
  void doDeploy(Project project, J2EEServerInstance instance, DeploymentModel model);

  /** Whether the server picks up changed resources of an artifact of this type without a redeploy. */
  boolean isResourcesReloadingSupported(CommonModel commonModel, ArtifactType type);
}
