package com.intellij.docker.runtimes;

import com.intellij.docker.DockerCloudConfiguration;

import org.jetbrains.annotations.NotNull;

/** What the runtimes of one Docker server share: the server's settings. */
public class DockerRuntimeContext {
  private final DockerCloudConfiguration myServerConfiguration;

  public DockerRuntimeContext(@NotNull DockerCloudConfiguration serverConfiguration) {
    // The configuration is held by reference and shared by every runtime of the server.
    myServerConfiguration = serverConfiguration;
  }

  public @NotNull DockerCloudConfiguration getServerConfiguration() {
    return myServerConfiguration;
  }
}
