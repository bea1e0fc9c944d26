package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.agent.DockerAgent;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A network of the Docker engine, on its own or under the compose application that made it. */
public class DockerNetworkRuntime extends DockerDeploymentRuntimeBase {
  /** The networks every engine has; they cannot be removed. */
  private static final Set<String> PREDEFINED = Set.of("bridge", "host", "none");

  private final DockerAgent myAgent;
  private final String myName;

  public DockerNetworkRuntime(@NotNull DockerAgent agent, @NotNull String name, @Nullable DockerRuntimeBase parent) {
    super(DockerDeploymentStatus.DEPLOYED, parent);
    myAgent = agent;
    myName = name;
  }

  public boolean isPredefined() {
    // True only for the exact names bridge, host and none.
    return PREDEFINED.contains(myName);
  }

  public void deleteNetwork() {
    // Removed by name. DELETED is set only if the engine call returns without throwing.
    myAgent.getDockerClient().removeNetworkCmd(myName).exec();
    setStatus(DockerDeploymentStatus.DELETED);
  }
}
