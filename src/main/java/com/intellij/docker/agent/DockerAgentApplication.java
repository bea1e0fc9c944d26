package com.intellij.docker.agent;

/** An application the Docker engine runs: a container or an image. */
public interface DockerAgentApplication {
  /** The id of the image it is or runs. */
  String getImageId();
}
