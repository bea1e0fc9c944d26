package com.intellij.docker.view.details;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/** A details tab that shows a log. */
public interface DockerLoggingHandlerTab extends DockerDetailsTab {
  /** A log tab fed from a stream: what the stream gives is added to the tab until it ends. */
  interface Piped extends DockerLoggingHandlerTab {
    /**
     * The tab takes the stream over and reads it until it ends.
     */
    void attachPipe(@NotNull InputStream pipe);
  }
}
