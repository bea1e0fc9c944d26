package com.intellij.docker.runtimes;

import com.github.dockerjava.api.model.Container;
import com.intellij.docker.agent.DockerAgent;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Knows the runtimes manager of the Docker connection in use, which tells what the engine runs. */
public final class DockerRuntimesManagerService {
  /**
   * Volatile, so a manager set on one thread is seen by readers on others. It is null while no
   * connection is active.
   */
  private volatile DockerRuntimesManager myActiveManager;

  public static @NotNull DockerRuntimesManagerService getInstance() {
    return ApplicationManager.getApplication().getService(DockerRuntimesManagerService.class);
  }

  public @Nullable DockerRuntimesManager getActiveManager() {
    return myActiveManager;
  }

  public void setActiveManager(@Nullable DockerRuntimesManager manager) {
    myActiveManager = manager;
  }

  /** Whether a compose service has a running container, only stopped ones, or none. */
  public enum ComposeServiceStatus {
    DEPLOYED, STOPPED, NOT_FOUND
  }

  /** The runtimes of one engine, read through its agent. */
  public static class DockerRuntimesManager {
    private static final String PROJECT_LABEL = "com.docker.compose.project";
    private static final String SERVICE_LABEL = "com.docker.compose.service";

    private final DockerAgent myAgent;

    public DockerRuntimesManager(@NotNull DockerAgent agent) {
      myAgent = agent;
    }

    /** The state of a compose service, from the compose labels of the engine's containers. */
    public @NotNull ComposeServiceStatus findComposeServiceStatus(@NotNull String projectName, @NotNull String serviceName) {
      ComposeServiceStatus status = ComposeServiceStatus.NOT_FOUND;
      // withShowAll(true) lists stopped containers too; without it, STOPPED could never be found.
      for (Container container : myAgent.getDockerClient().listContainersCmd().withShowAll(true).exec()) {
        Map<String, String> labels = container.getLabels();
        // Containers without labels, or with another project or service label, are skipped.
        if (labels == null || !projectName.equals(labels.get(PROJECT_LABEL)) || !serviceName.equals(labels.get(SERVICE_LABEL))) continue;
        // One running container settles it: the method returns DEPLOYED even if stopped ones were
        // seen before.
        if ("running".equals(container.getState())) return ComposeServiceStatus.DEPLOYED;
        // STOPPED only when a matching container exists and none of them is running.
        status = ComposeServiceStatus.STOPPED;
      }
      return status;
    }
  }
}
