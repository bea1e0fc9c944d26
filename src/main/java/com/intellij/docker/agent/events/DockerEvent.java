package com.intellij.docker.agent.events;

/** An event of the Docker engine: a container or image made, started, stopped or removed. */
public interface DockerEvent {
  /**
   * Gets each engine event handed to it, one call per event.
   */
  interface Listener {
    void onDockerEvent(DockerEvent event);
  }
}
