package com.intellij.docker.remoteRunRuntime;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DockerClientImpl;
import com.github.dockerjava.zerodep.ZerodepDockerHttpClient;
import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerSettings;
import com.intellij.docker.machine.DockerConnectionInfo;
import com.intellij.docker.machine.DockerMachine;
import com.intellij.docker.machine.DockerMachineException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs the docker command line against the engine of one Docker server: it tells the CLI where that engine is. */
public class RemoteDockerRuntime {
  private final Project myProject;
  private final String myApiUrl;
  private final String myCertificatesPath;
  private final DockerCloudConfiguration myAccount;
  /**
   * Either given to the client constructor or built lazily under the lock.
   */
  private DockerClient myDockerClient;

  private RemoteDockerRuntime(@NotNull DockerCloudConfiguration account, @Nullable Project project,
                              @Nullable String apiUrl, @Nullable String certificatesPath) {
    myAccount = account;
    myProject = project;
    myApiUrl = apiUrl;
    myCertificatesPath = certificatesPath;
  }

  /** The runtime of a server whose engine is reached through the given client. */
  public RemoteDockerRuntime(@NotNull DockerCloudConfiguration account, @Nullable Project project, @NotNull DockerClient client) {
    // The URL and certificates come from the account itself, not from docker-machine.
    this(account, project, account.getApiUrl(), account.getCertificatesPath());
    myDockerClient = client;
  }

  /** The runtime of the server's engine; a docker-machine server's engine is asked of docker-machine. Null without a server. */
  public static @Nullable RemoteDockerRuntime create(@Nullable DockerCloudConfiguration configuration, @Nullable Project project)
    throws ServerRuntimeException {
    if (configuration == null) return null;
    // A named machine wins over the account's own URL; its connection info is asked for on every
    // create.
    if (!StringUtil.isEmptyOrSpaces(configuration.getMachine())) {
      try {
        DockerConnectionInfo info = DockerMachine.getDockerMachine(DockerSettings.getInstance().getDockerMachinePath())
          .getDockerConnectionInfo(configuration.getMachine());
        return new RemoteDockerRuntime(configuration, project, info.getApiUrl(), info.getCertificatesPath());
      }
      catch (DockerMachineException e) {
        throw new ServerRuntimeException(e);
      }
    }
    return new RemoteDockerRuntime(configuration, project, configuration.getApiUrl(), configuration.getCertificatesPath());
  }

  /** The settings of the Docker server. */
  public @NotNull DockerCloudConfiguration getAccount() {
    return myAccount;
  }

  /** A docker-java client of the engine, made on first use. */
  public synchronized @NotNull DockerClient getDockerClient() {
    // Built once. Synchronized so concurrent first calls share one client.
    if (myDockerClient == null) {
      DefaultDockerClientConfig.Builder config = DefaultDockerClientConfig.createDefaultConfigBuilder();
      // Without a URL or certificates, docker-java's default config falls back to its environment
      // and defaults.
      if (!StringUtil.isEmptyOrSpaces(myApiUrl)) config.withDockerHost(myApiUrl);
      if (!StringUtil.isEmptyOrSpaces(myCertificatesPath)) config.withDockerTlsVerify(true).withDockerCertPath(myCertificatesPath);
      DefaultDockerClientConfig built = config.build();
      // The HTTP client takes its host and SSL settings from the built config, so the two agree.
      myDockerClient = DockerClientImpl.getInstance(built, new ZerodepDockerHttpClient.Builder().dockerHost(built.getDockerHost())
        .sslConfig(built.getSSLConfig()).build());
    }
    return myDockerClient;
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  public @NotNull String getDockerCliPath() {
    // Read from the global settings on each call, so a changed path applies at once.
    return DockerSettings.getInstance().getDockerCliPath();
  }

  /** The variables that point the docker CLI at the engine: its host and, with certificates, TLS. */
  public @NotNull Map<String, String> getCliEnvironment() {
    // Empty when no URL or certificates are set, leaving the CLI on its own defaults.
    Map<String, String> environment = new LinkedHashMap<>();
    if (!StringUtil.isEmptyOrSpaces(myApiUrl)) {
      environment.put("DOCKER_HOST", myApiUrl);
    }
    if (!StringUtil.isEmptyOrSpaces(myCertificatesPath)) {
      environment.put("DOCKER_CERT_PATH", myCertificatesPath);
      // Set only with a certificate path; "1" turns TLS verification on.
      environment.put("DOCKER_TLS_VERIFY", "1");
    }
    return environment;
  }
}
