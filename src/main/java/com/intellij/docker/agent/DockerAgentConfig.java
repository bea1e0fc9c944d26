package com.intellij.docker.agent;

import com.github.dockerjava.transport.DockerHttpClient;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How to reach a Docker engine. */
public interface DockerAgentConfig {
  /** The engine's address, such as unix:///var/run/docker.sock or tcp://localhost:2375. */
  String getApiUrl();

  /** A transport to use instead of the client library's own; the default gives none. */
  default @NotNull Function0<@Nullable DockerHttpClient> getCustomHttpClient() {
    // A supplier that returns null makes the client library build its own transport.
    return () -> null;
  }

  /**
   * Only the API URL is read; no other part of the config is used.
   */
  static String getDockerHost(@NotNull DockerAgentConfig config) {
    return config.getApiUrl();
  }
}
