/*
 * Entry points for the compose command builders, whose constructors are package-private; each call
 * returns a new builder bound to the given runtime.
 */
package com.intellij.docker.compose.cli;

import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;

import org.jetbrains.annotations.NotNull;

/** Starts the builders of the compose command lines. */
public final class DockerComposeCliUtil {
  /**
   * Only static factories; never instantiated.
   */
  private DockerComposeCliUtil() {
  }

  public static @NotNull DockerComposeUpCliBuilder buildUpCommand(@NotNull RemoteDockerRuntime runtime) {
    return new DockerComposeUpCliBuilder(runtime);
  }

  public static @NotNull DockerComposeRestartCliBuilder buildRestartCommand(@NotNull RemoteDockerRuntime runtime) {
    return new DockerComposeRestartCliBuilder(runtime);
  }

  public static @NotNull DockerComposeDownCliBuilder buildDownCommand(@NotNull RemoteDockerRuntime runtime) {
    return new DockerComposeDownCliBuilder(runtime);
  }
}
