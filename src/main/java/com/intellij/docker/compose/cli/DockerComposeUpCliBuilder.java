/*
 * Builds "docker compose up -d" followed by the service names a deployment configuration lists;
 * with none listed, only "-d" follows "up".
 */
package com.intellij.docker.compose.cli;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** "compose up" in the background, for the services a deployment names (all when it names none). */
public class DockerComposeUpCliBuilder extends AbstractDockerComposeCmdCliBuilder<DockerComposeUpCliBuilder> {
  private final List<String> myServices = new ArrayList<>();

  DockerComposeUpCliBuilder(@NotNull RemoteDockerRuntime runtime) {
    super(runtime);
  }

  /**
   * Appends rather than replaces, so calling it for two deployments passes both sets of services,
   * duplicates included.
   */
  public @NotNull DockerComposeUpCliBuilder from(@NotNull DockerDeploymentConfiguration deployment) {
    myServices.addAll(deployment.getServices());
    return this;
  }

  @Override
  protected @NotNull String getCommand() {
    return "up";
  }

  @Override
  protected @NotNull List<String> getCommandParameters() {
    List<String> parameters = new ArrayList<>();
    // "-d" goes before the service names so the CLI reads everything after it as services to
    // start.
    parameters.add("-d");
    parameters.addAll(myServices);
    return parameters;
  }
}
