package com.intellij.docker.agent;

import com.intellij.remoteServer.util.ServerRuntimeException;

import org.jetbrains.annotations.NotNull;

/** A deployment to the Docker engine: an image built or pulled, and the container made from it. */
public interface DockerAgentDeployment {
  /** Creates the container (pulling its image first when the engine lacks it) and starts it unless only creation is asked; gives its id. */
  @NotNull String deploy() throws ServerRuntimeException;
}
