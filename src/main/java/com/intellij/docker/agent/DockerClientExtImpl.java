/*
 * Wraps one docker-java client together with the configuration it was built from, so callers can
 * get both the client and the object mapper that configuration carries. buildClientConfig makes
 * that configuration from an agent config and an API version, and the constructor then builds the
 * client from it. close ends the client.
 */
package com.intellij.docker.agent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DockerClientConfig;
import com.github.dockerjava.core.DockerClientImpl;
import com.github.dockerjava.core.RemoteApiVersion;
import com.github.dockerjava.transport.DockerHttpClient;
import com.github.dockerjava.zerodep.ZerodepDockerHttpClient;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The client library's client with the object mapper it parses responses with. */
public class DockerClientExtImpl implements DockerAgentContext.DockerClientExt {
  private final DockerClientConfig myConfig;
  private final DockerClient myClient;

  public DockerClientExtImpl(@NotNull DockerClientConfig config, @Nullable DockerHttpClient httpClient) {
    // The configuration is kept because getObjectMapper reads the mapper from it.
    myConfig = config;
    // Without a custom transport the library's own dependency-free one reaches the engine at the config's address.
    myClient = DockerClientImpl.getInstance(config, httpClient != null ? httpClient : new ZerodepDockerHttpClient.Builder()
      .dockerHost(config.getDockerHost()).sslConfig(config.getSSLConfig()).build());
  }

  /**
   * Starts from docker-java's default builder, which reads environment variables and system
   * properties for its defaults. It then sets the host to the agent's address and fixes the API
   * version, so those two never come from the environment.
   */
  public static DefaultDockerClientConfig buildClientConfig(@NotNull DockerAgentConfig config, @NotNull RemoteApiVersion apiVersion) {
    return DefaultDockerClientConfig.createDefaultConfigBuilder()
      .withDockerHost(DockerAgentConfig.getDockerHost(config))
      .withApiVersion(apiVersion)
      .build();
  }

  @Override
  public @NotNull DockerClient getDockerClient() {
    return myClient;
  }

  @Override
  public @NotNull ObjectMapper getObjectMapper() {
    // The mapper comes from the configuration the client was built with.
    return myConfig.getObjectMapper();
  }

  @Override
  public void close() throws IOException {
    myClient.close();
  }
}
