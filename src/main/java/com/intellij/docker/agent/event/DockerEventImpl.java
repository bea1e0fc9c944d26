package com.intellij.docker.agent.event;

import com.github.dockerjava.api.model.Event;
import com.intellij.docker.agent.events.DockerEvent;

/** An engine event as the client library reads it. */
public class DockerEventImpl implements DockerEvent {
  /**
   * Holds the library's event as given.
   */
  private final Event myEvent;

  public DockerEventImpl(Event event) {
    myEvent = event;
  }
}
