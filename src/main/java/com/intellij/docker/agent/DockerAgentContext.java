/*
 * Supplies shared state to agents and the resource objects they create: the agent, its Docker
 * client and extended client, the error handler, the logger and the CLI facade. Two default
 * methods forward to these getters, so an implementation only has to provide the abstract getters.
 */
package com.intellij.docker.agent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.DockerClient;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

/**
 * An interface to provide some required context to agents and resource implementations.
 */
public interface DockerAgentContext {
  @NotNull
  DockerAgent getAgent();

  @NotNull
  DockerClient getClient();

  @NotNull
  DockerClientExt getClientExt();

  @NotNull
  CloudAgentErrorHandler getErrorHandler();

  @NotNull
  CloudAgentLogger getLogger();

  @NotNull
  DockerCliFacade getCliFacade();

  /**
   * Asks the agent on every call, so a context kept after disconnect reports false and does not
   * keep an old copy of the connection state.
   */
  default boolean isConnected() {
    return getAgent().isConnected();
  }

  // Access extra details from the Docker Java client
  interface DockerClientExt extends Closeable {
    @NotNull
    DockerClient getDockerClient();

    @NotNull
    ObjectMapper getObjectMapper();
  }

  /**
   * Shortcut to the JSON mapper of the extended client, so callers need not fetch the client
   * wrapper first.
   */
  default @NotNull ObjectMapper getObjectMapper() {
    return getClientExt().getObjectMapper();
  }
}
