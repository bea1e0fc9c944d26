package com.intellij.docker.agent;

/** A volume of the Docker engine. */
public interface DockerAgentVolume {
  /**
   * The volume's name, which also keys it among the deployments.
   */
  String getName();
}
