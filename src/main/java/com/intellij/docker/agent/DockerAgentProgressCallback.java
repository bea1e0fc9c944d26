package com.intellij.docker.agent;

/** Hears the progress of a long call to the Docker engine. */
public interface DockerAgentProgressCallback {
  /**
   * Called with a status text while the call runs.
   */
  void step(String status);

  void succeeded();

  void failed(String message);
}
