package com.intellij.docker.agent;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.model.Image;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import com.intellij.docker.agent.events.DockerEvent;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object encapsulating communication with a Docker agent, running on a Docker server.
 */
public interface DockerAgent {
  /**
   * Create the main agent object.
   */
  interface Factory {
    @NotNull
    DockerAgent createAgent();
  }

  /**
   * Valid only after a successful connect.
   */
  DockerClient getDockerClient();

  /**
   * Passing true for showAll includes entries that are not running.
   */
  DockerAgentApplication[] getApplications(boolean showAll);

  void connect(DockerAgentConfig config,
               DockerCliFacade cliFacade,
               CloudAgentLogger logger,
               CloudAgentErrorHandler errorHandler);

  void disconnect();

  boolean isConnected();

  DockerAgentDeployment createDeployment(@NotNull DockerAgentDeploymentConfig config,
                                         @NotNull DockerAgentPathMapper pathMapper);

  DockerAgentContainer @NotNull [] getContainers();

  @Nullable
  DockerAgentContainer findContainer(String containerId);

  /**
   * A false showAll is what the single-argument overload passes.
   */
  DockerAgentImage @NotNull [] getImages(String imageNameFilter, boolean showAll);

  default DockerAgentImage @NotNull [] getImages(String imageNameFilter) {
    return getImages(imageNameFilter, false);
  }

  @Nullable
  Image findImageByIdOrTag(@NotNull String idOrTag);

  /**
   * @return array of local Docker volumes
   */
  DockerAgentVolume @NotNull [] getVolumes();

  /**
   * @return array of local Docker networks
   */
  DockerAgentNetwork @NotNull [] getNetworks();

  /**
   * Reports progress through the callback; the returned process can be null if starting the pull
   * failed.
   */
  OngoingProcess pullImage(DockerAgentRepositoryConfig repositoryConfig,
                           DockerAgentProgressCallback progressCallback);

  /**
   * Asynchronously pulls an image from a remote registry.
   *
   * @param repositoryConfig a Docker repository config (a repo name and a tag)
   * @return a promisified future with a blocking queue of serialized messages for a synchronous processing
   */
  @NotNull
  CompletableFuture<BlockingQueue<byte[]>> asyncPullImage(DockerAgentRepositoryConfig repositoryConfig);

  /**
   * Asynchronous image builder. Obtain an instance of {@link DockerImageBuilder} and call
   * {@link DockerImageBuilder#asyncBuildImage(DockerAgentDeploymentConfig)}.
   *
   * @return a new instance of {@link DockerImageBuilder}
   */
  @NotNull
  DockerImageBuilder createImageBuilder();

  /**
   * Asynchronous image build method variant.
   *
   * @see DockerAgent#createImageBuilder
   */
  interface DockerImageBuilder {
    /**
     * Asynchronously builds an image.
     *
     * @param deploymentConfig a deployment config with info about an image tag,
     *                         Docker build context,
     *                         path to a Dockerfile,
     *                         build arguments and labels
     * @return a promisified future with a blocking queue of serialized messages for a synchronous processing
     */
    CompletableFuture<BlockingQueue<byte[]>> asyncBuildImage(@NotNull DockerAgentDeploymentConfig deploymentConfig);
  }

  /**
   * Reports failure through the agent's error handler rather than by throwing.
   */
  void imageRegistryAuth(DockerAuthConfig authConfig);

  void removeVolume(String volumeName);

  void attachEventListener(@NotNull DockerEvent.Listener listener);

  /**
   * Returns an interface to make requests to the local Docker daemon through Docker CLI.
   */
  DockerCliFacade getCliFacade();
}
