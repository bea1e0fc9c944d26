/*
 * Holds one compose service under its application runtime, which is passed to the base as its
 * parent, together with a fixed snapshot of the service's container ids. deleteAllContainers
 * force-removes each of them through the agent's client and then marks the service deleted.
 * WithoutContainers is the same runtime with an empty list.
 */
package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.agent.DockerAgent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A service of a compose application and the containers it runs. */
public class ComposeServiceRuntime extends DockerDeploymentRuntimeBase implements DockerParentRuntime {
  private final DockerAgent myAgent;
  private final String myServiceName;
  private final List<String> myContainerIds;

  public ComposeServiceRuntime(@NotNull DockerAgent agent, @NotNull ComposeApplicationRuntime application, @NotNull String serviceName,
                               @NotNull List<String> containerIds) {
    super(DockerDeploymentStatus.DEPLOYED, application);
    myAgent = agent;
    myServiceName = serviceName;
    // List.copyOf keeps an unmodifiable copy, so later changes to the caller's list do not change
    // which containers get removed; it throws on null elements.
    myContainerIds = List.copyOf(containerIds);
  }

  public @NotNull String getServiceName() {
    return myServiceName;
  }

  public boolean isContainsContainers() {
    return !myContainerIds.isEmpty();
  }

  /** Removes the service's containers, running or not. */
  public void deleteAllContainers() {
    for (String id : myContainerIds) {
      // A failing removal throws out of the loop, leaving later containers in place and the status
      // unchanged.
      myAgent.getDockerClient().removeContainerCmd(id).withForce(true).exec();
    }
    setStatus(DockerDeploymentStatus.DELETED);
  }

  /** A service the compose file declares that has no container yet. */
  public static class WithoutContainers extends ComposeServiceRuntime {
    public WithoutContainers(@NotNull DockerAgent agent, @NotNull ComposeApplicationRuntime application, @NotNull String serviceName) {
      super(agent, application, serviceName, List.of());
    }
  }
}
