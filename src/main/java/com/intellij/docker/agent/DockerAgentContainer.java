package com.intellij.docker.agent;

/** A container of the Docker engine. */
public interface DockerAgentContainer extends DockerAgentApplication {
  /**
   * The engine's id of the container, which actions on it use.
   */
  String getContainerId();

  /** The container's name, without the leading slash. */
  String getName();
}
