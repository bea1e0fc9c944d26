package com.intellij.docker.agent.settings;

/** A TCP container port and the host port it is published on. */
public class DockerPortBindingImpl implements DockerPortBinding {
  private final int myContainerPort;
  /**
   * Null until setHostPort is called, leaving the choice to the engine.
   */
  private Integer myHostPort;

  public DockerPortBindingImpl(int containerPort) {
    myContainerPort = containerPort;
  }

  @Override
  public int getContainerPort() {
    return myContainerPort;
  }

  @Override
  public Integer getHostPort() {
    return myHostPort;
  }

  public void setHostPort(int hostPort) {
    myHostPort = hostPort;
  }

  /** As the docker command line's -p takes it: {@code [hostPort:]containerPort/tcp}. */
  public String toCommandLineString() {
    // Host 8080 and container 80 give 8080:80/tcp; with no host port, 80/tcp.
    return (myHostPort == null ? "" : myHostPort + ":") + myContainerPort + "/tcp";
  }
}
