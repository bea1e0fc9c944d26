package com.intellij.docker.agent.settings;

/** A host folder or named volume mounted at a path of the container. */
public class DockerVolumeBindingImpl implements DockerVolumeBinding {
  private final String myContainerPath;
  private final String myHostPath;
  private final boolean myReadOnly;

  public DockerVolumeBindingImpl(String containerPath, String hostPath, boolean readOnly) {
    myContainerPath = containerPath;
    myHostPath = hostPath;
    myReadOnly = readOnly;
  }

  @Override
  public String getContainerPath() {
    return myContainerPath;
  }

  @Override
  public String getHostPath() {
    return myHostPath;
  }

  @Override
  public boolean isReadOnly() {
    return myReadOnly;
  }

  /** As the docker command line's -v takes it: {@code host:container[:ro]}. */
  public String toCommandLineString() {
    // Host /data, container /app, read-only gives /data:/app:ro. Paths are joined as given,
    // unquoted.
    return myHostPath + ":" + myContainerPath + (myReadOnly ? ":ro" : "");
  }
}
