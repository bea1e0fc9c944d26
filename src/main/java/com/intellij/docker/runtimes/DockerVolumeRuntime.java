/*
 * Represents one engine volume by its name, starting as DEPLOYED with no parent runtime.
 */
package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.agent.DockerAgent;

import org.jetbrains.annotations.NotNull;

/** A volume of the Docker engine. */
public class DockerVolumeRuntime extends DockerDeploymentRuntimeBase {
  private final DockerAgent myAgent;
  private final String myName;

  public DockerVolumeRuntime(@NotNull DockerAgent agent, @NotNull String name) {
    super(DockerDeploymentStatus.DEPLOYED, null);
    myAgent = agent;
    myName = name;
  }

  public void deleteVolume() {
    // Removes by name through the agent's client; the status is set to DELETED only if that call
    // returns without throwing.
    myAgent.getDockerClient().removeVolumeCmd(myName).exec();
    setStatus(DockerDeploymentStatus.DELETED);
  }
}
