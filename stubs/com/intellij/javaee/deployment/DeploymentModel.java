// Stand-in for the Java EE plug-in's DeploymentModel (one artifact deployed by a run configuration): only what this project calls.
package com.intellij.javaee.deployment;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public interface DeploymentModel {
  CommonModel getCommonModel();

  DeploymentMethod getDeploymentMethod();

  /** The artifact deployed, or null for a source that is no artifact. */
  Artifact getArtifact();

  DeploymentSource getDeploymentSource();
}
