package com.intellij.docker.agent;

/** An image of the Docker engine. */
public interface DockerAgentImage {
  /** The image's id, or a tag that names it. */
  String getImageId();
}
