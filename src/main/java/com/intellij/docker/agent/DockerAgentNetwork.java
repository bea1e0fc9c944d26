package com.intellij.docker.agent;

/** A network of the Docker engine. */
public interface DockerAgentNetwork {
  /**
   * The network's name, which also keys it among the deployments.
   */
  String getName();
}
