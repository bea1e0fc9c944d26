/*
 * Starts an image build on the client and returns a future at once, without waiting for the build.
 * The build callback is given that future and completes it in the normal case.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.model.BuildResponseItem;
import com.intellij.docker.agent.progress.PromisingSerializedItemsCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/** Builds an image through the engine's build call, handing its output on as serialized items. */
class DockerAgentImageBuilderImpl implements DockerAgent.DockerImageBuilder {
  private final DockerClient myClient;

  DockerAgentImageBuilderImpl(DockerClient client) {
    myClient = client;
  }

  @Override
  public CompletableFuture<BlockingQueue<byte[]>> asyncBuildImage(@NotNull DockerAgentDeploymentConfig deploymentConfig) {
    CompletableFuture<BlockingQueue<byte[]>> result = new CompletableFuture<>();
    try {
      // The future is created before the command runs, so the callback can complete it however
      // soon the build answers.
      myClient.buildImageCmd().exec(new PromisingSerializedItemsCallback<BuildResponseItem>(result));
    }
    catch (Exception e) {
      // An exception while starting the command fails the future instead of being thrown, so
      // callers see every failure through the returned future.
      result.completeExceptionally(e);
    }
    return result;
  }
}
