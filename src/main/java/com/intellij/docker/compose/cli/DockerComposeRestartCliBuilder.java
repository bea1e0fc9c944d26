/*
 * Builds "docker compose restart" with the service names as the command's only arguments; with
 * none set the command runs with no arguments.
 */
package com.intellij.docker.compose.cli;

import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** "compose restart" of the given services. */
public class DockerComposeRestartCliBuilder extends AbstractDockerComposeCmdCliBuilder<DockerComposeRestartCliBuilder> {
  /**
   * Starts empty; withServices replaces the list rather than adding to it, so the last call wins.
   */
  private List<String> myServices = List.of();

  DockerComposeRestartCliBuilder(@NotNull RemoteDockerRuntime runtime) {
    super(runtime);
  }

  public @NotNull DockerComposeRestartCliBuilder withServices(String @NotNull ... services) {
    // List.of makes an immutable copy and throws NullPointerException on a null name.
    myServices = List.of(services);
    return this;
  }

  @Override
  protected @NotNull String getCommand() {
    return "restart";
  }

  @Override
  protected @NotNull List<String> getCommandParameters() {
    return myServices;
  }
}
