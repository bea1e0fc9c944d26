package com.intellij.docker.agent.settings;

/** A container port published on a host port. */
public interface DockerPortBinding {
  /**
   * The published port inside the container.
   */
  int getContainerPort();

  /** The host port, or null when the engine chooses one. */
  Integer getHostPort();
}
