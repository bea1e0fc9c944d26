package com.intellij.docker.agent.settings;

/** One environment variable of a container. */
public interface DockerEnvVar {
  /**
   * The name, as on the left of NAME=value.
   */
  String getName();

  String getValue();
}
