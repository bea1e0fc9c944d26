package com.intellij.docker.view.details;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.runtime.Deployment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The details panels of the Docker nodes of one project, by deployment name: the services view makes new deployment
 * objects on each refresh, and a node keeps its panel across them.
 */
public class DockerDeploymentDetailsManager {
  private final Map<String, DockerDeploymentDetails> myDetails = new ConcurrentHashMap<>();

  public DockerDeploymentDetailsManager(@NotNull Project project) {
  }

  /** Points the panel of the deployment's name, if there is one, at this deployment; a disposed panel is dropped. */
  public void updateContent(@NotNull Deployment deployment) {
    DockerDeploymentDetails details = myDetails.get(deployment.getName());
    if (details == null) return;
    if (details.isDisposed()) {
      // The two-argument remove drops the entry only if it still maps to this same panel, so a
      // panel made meanwhile survives.
      myDetails.remove(deployment.getName(), details);
    }
    else {
      details.setDeployment(deployment);
    }
  }

  /** The panel of the deployment, made on first request; none for a deployment without a runtime. */
  public @Nullable DockerDeploymentDetails getDeploymentDetails(@NotNull Deployment deployment) {
    if (deployment.getRuntime() == null) return null;
    // compute runs atomically per name, so concurrent requests get one panel. A disposed panel is
    // replaced by a new one for this deployment.
    return myDetails.compute(deployment.getName(), (name, details) ->
      details == null || details.isDisposed() ? new DockerDeploymentDetails(deployment) : details);
  }
}
