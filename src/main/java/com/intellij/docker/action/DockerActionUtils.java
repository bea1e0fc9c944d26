package com.intellij.docker.action;

import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.runtimes.DockerFailedDeploymentRuntime;
import com.intellij.docker.view.DockerServiceViewContributor.DetailsProvidingNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.util.ApplicationActionUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers only; the class is never instantiated.
 */
public final class DockerActionUtils {
  private DockerActionUtils() {
  }

  /** A deployment of a container that failed to deploy. */
  public static boolean isFailedContainerDeployment(@Nullable Deployment deployment) {
    // A null deployment counts as no failed one.
    return deployment != null && deployment.getRuntime() instanceof DockerFailedDeploymentRuntime;
  }

  /** A runtime that stands for a container the engine has. */
  public static boolean isContainerRuntime(@NotNull DockerApplicationRuntime runtime) {
    // A runtime whose container id is null is not a container.
    return runtime.getContainerId() != null;
  }

  /** The project, the selected Docker node and its container, for actions that show what a container tells. */
  static final class LoggingActionHelper {
    final @NotNull Project project;
    final @NotNull DetailsProvidingNode node;
    final @NotNull DockerApplicationRuntime applicationRuntime;

    LoggingActionHelper(@NotNull Project project, @NotNull DetailsProvidingNode node, @NotNull DockerApplicationRuntime applicationRuntime) {
      this.project = project;
      this.node = node;
      this.applicationRuntime = applicationRuntime;
    }
  }

  /** Null unless the event has a project, a Docker node and a container runtime. */
  static @Nullable LoggingActionHelper getLoggingActionHelper(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // Each missing piece gives null, and no helper is made.
    if (project == null) return null;
    // The node must provide details tabs, because what the action shows goes into them.
    if (!(ApplicationActionUtils.getDeploymentTarget(e) instanceof DetailsProvidingNode node)) return null;
    DockerApplicationRuntime runtime = ApplicationActionUtils.getApplicationRuntime(e, DockerApplicationRuntime.class);
    if (runtime == null) return null;
    return new LoggingActionHelper(project, node, runtime);
  }
}
