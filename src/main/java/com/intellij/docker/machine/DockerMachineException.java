package com.intellij.docker.machine;

/** The docker-machine executable could not be run, or it failed. */
public class DockerMachineException extends RuntimeException {
  /**
   * Unchecked; when the tool ran and failed, the message holds the command and its error output.
   */
  public DockerMachineException(String message) {
    super(message);
  }

  public DockerMachineException(String message, Throwable cause) {
    super(message, cause);
  }
}
