package com.intellij.docker;

import com.intellij.docker.agent.DockerAgent;
import com.intellij.docker.agent.DockerAgentContainer;
import com.intellij.docker.agent.DockerAgentDeploymentConfig;
import com.intellij.docker.agent.DockerAgentPathMapper;
import com.intellij.docker.agent.DockerAgentImage;
import com.intellij.docker.agent.DockerAgentNetwork;
import com.intellij.docker.agent.DockerAgentVolume;
import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.runtimes.DockerDeployedContainerRuntime;
import com.intellij.docker.runtimes.DockerImageRuntime;
import com.intellij.docker.runtimes.DockerNetworkRuntime;
import com.intellij.docker.runtimes.DockerRuntimesCache;
import com.intellij.docker.runtimes.DockerVolumeRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.util.Set;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * The connection to one Docker engine: its deployments are the engine's containers, images, networks and volumes, and
 * compose deployments go through its runtimes cache. It counts the changes to what the engine has.
 */
public class DockerServerRuntimeInstance extends ServerRuntimeInstance<DockerDeploymentConfiguration> {
  /**
   * Readers of the engine's changes compare against this count through their own tokens.
   */
  private final TokenModificationTracker myModificationTracker = new TokenModificationTracker();
  private final DockerAgent myAgent;
  private final DockerRuntimesCache myRuntimesCache;

  public DockerServerRuntimeInstance(@NotNull DockerAgent agent, @NotNull DockerRuntimesCache runtimesCache) {
    myAgent = agent;
    myRuntimesCache = runtimesCache;
  }

  /** A task with a compose file deploys it; one of an image creates and starts a container of the image. */
  @Override
  public void deploy(@NotNull DeploymentTask<DockerDeploymentConfiguration> task, @NotNull DeploymentOperationCallback callback) {
    String[] tags = task.getConfiguration().getSeparateImageTags();
    try {
      // A compose file, or no image tag to run, sends the task to the runtimes cache, so tags[0]
      // always exists below.
      if (task.getConfiguration().getSourceFilePath() != null || tags.length == 0) {
        myRuntimesCache.deployCompose(task, callback, false);
        return;
      }
      // Only the image tags are set. Every other setting keeps the Adapter's empty default, so the
      // image's own command runs.
      DockerAgentDeploymentConfig config = new DockerAgentDeploymentConfig.Adapter() {
        @Override
        public String[] getImageTags() {
          return tags;
        }
      };
      String containerId = myAgent.createDeployment(config, new DockerAgentPathMapper() { }).deploy();
      callback.succeeded(new DockerDeployedContainerRuntime(myAgent, containerId, tags[0]));
    }
    catch (ServerRuntimeException e) {
      // The failure goes to the callback with its message only, and nothing is thrown to the
      // caller.
      callback.errorOccurred(e.getMessage(), null);
    }
  }

  @Override
  public void computeDeployments(@NotNull ComputeDeploymentsCallback callback) {
    for (DockerAgentContainer container : myAgent.getContainers()) {
      // Containers are keyed by name, images by first tag, and networks and volumes by name.
      callback.addDeployment(container.getName(), new DockerApplicationRuntime(myAgent, container.getContainerId(), container.getImageId()));
    }
    // Only images listed with showAll false are taken. An untagged image is keyed by its id.
    for (DockerAgentImage image : myAgent.getImages(null, false)) {
      String[] tags = image.getRepoTags();
      callback.addDeployment(tags.length > 0 ? tags[0] : image.getImageId(), new DockerImageRuntime(myAgent, image.getImageId(), Set.of(tags)));
    }
    for (DockerAgentNetwork network : myAgent.getNetworks()) {
      callback.addDeployment(network.getName(), new DockerNetworkRuntime(myAgent, network.getName(), null));
    }
    for (DockerAgentVolume volume : myAgent.getVolumes()) {
      callback.addDeployment(volume.getName(), new DockerVolumeRuntime(myAgent, volume.getName()));
    }
    // Success is reported once, after all four kinds have been added.
    callback.succeeded();
  }

  @Override
  public void disconnect() {
    myAgent.disconnect();
  }

  /** Counts a change whenever the engine's containers, images, networks or volumes change. */
  public @NotNull TokenModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  /** A change count whose readers each keep a token: the count they saw last. */
  public static final class TokenModificationTracker {
    private final AtomicLong myCount = new AtomicLong();

    public void incModificationCount() {
      myCount.incrementAndGet();
    }

    /** A token that has seen no change yet. */
    public @NotNull Token createToken() {
      // -1 is never a count, because the count starts at 0 and only grows. So a token's first
      // check always reports a change.
      return new Token(-1);
    }

    /** Whether the count changed since the token saw it last; the token then sees the current count. */
    public boolean checkAndUpdateToken(@NotNull Token token) {
      // The count is read once, so the answer and the stored value agree even if the count moves
      // meanwhile.
      long count = myCount.get();
      boolean changed = token.mySeenCount != count;
      // The token is updated in the same call, so each change is reported to a token only once.
      token.mySeenCount = count;
      return changed;
    }

    public static final class Token {
      private long mySeenCount;

      private Token(long seenCount) {
        mySeenCount = seenCount;
      }
    }
  }
}
