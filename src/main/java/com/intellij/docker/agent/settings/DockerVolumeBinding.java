package com.intellij.docker.agent.settings;

/** A host folder or named volume mounted into a container. */
public interface DockerVolumeBinding {
  String getContainerPath();

  /** A host path, or the name of a Docker volume. */
  String getHostPath();

  /**
   * True when the container can read but not write the mount.
   */
  boolean isReadOnly();
}
