package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;

/** A deployment that is still under way; it cannot be deployed again until it ends. */
public class DockerDeployingDeploymentRuntime extends DockerDeploymentRuntimeBase {
  public DockerDeployingDeploymentRuntime() {
    super(DockerDeploymentStatus.DEPLOYED, null);
  }
}
