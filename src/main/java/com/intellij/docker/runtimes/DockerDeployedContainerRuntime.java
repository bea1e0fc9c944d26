package com.intellij.docker.runtimes;

import com.intellij.docker.agent.DockerAgent;

/** A container that a Docker run configuration deployed. */
public class DockerDeployedContainerRuntime extends DockerApplicationRuntime {
  /**
   * Passes the agent, the container id and the image id on to DockerApplicationRuntime unchanged.
   */
  public DockerDeployedContainerRuntime(DockerAgent agent, String containerId, String imageId) {
    super(agent, containerId, imageId);
  }
}
