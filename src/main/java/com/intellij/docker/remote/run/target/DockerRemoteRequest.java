package com.intellij.docker.remote.run.target;

import com.intellij.docker.agent.DockerAgentImage;
import com.intellij.docker.agent.settings.DockerPortBinding;
import com.intellij.docker.agent.settings.DockerPortBindingImpl;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Platform;
import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetEnvironmentRequest;
import com.intellij.execution.target.TargetPlatform;
import com.intellij.execution.target.TargetProgressIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/**
 * A request for an environment that runs processes in new containers of one image on a Docker server. The roots and
 * port bindings added to it become the container's volumes and published ports.
 */
public class DockerRemoteRequest implements TargetEnvironmentRequest {
  private final RemoteDockerRuntime myDocker;
  private final DockerAgentImage myImage;
  private final String myRunCliOptions;
  /**
   * Containers are taken as Unix, so target paths use forward slashes.
   */
  private final TargetPlatform myTargetPlatform = new TargetPlatform(Platform.UNIX);
  /**
   * Linked sets keep the order of adding and drop an entry equal to one already present.
   */
  private final Set<TargetEnvironment.UploadRoot> myUploadVolumes = new LinkedHashSet<>();
  private final Set<TargetEnvironment.DownloadRoot> myDownloadVolumes = new LinkedHashSet<>();
  private final Set<TargetEnvironment.TargetPortBinding> myTargetPortBindings = new LinkedHashSet<>();
  private final Set<TargetEnvironment.LocalPortBinding> myLocalPortBindings = new LinkedHashSet<>();

  /** @param runCliOptions further "docker run" options of the containers */
  public DockerRemoteRequest(@NotNull RemoteDockerRuntime docker, @NotNull DockerAgentImage image, @NotNull String runCliOptions) {
    myDocker = docker;
    myImage = image;
    myRunCliOptions = runCliOptions;
  }

  public @NotNull RemoteDockerRuntime getDocker() {
    return myDocker;
  }

  @Override
  public TargetPlatform getTargetPlatform() {
    return myTargetPlatform;
  }

  @Override
  public Set<TargetEnvironment.UploadRoot> getUploadVolumes() {
    // The live set: roots are added to it directly, and prepareEnvironment reads it through this
    // request.
    return myUploadVolumes;
  }

  @Override
  public Set<TargetEnvironment.DownloadRoot> getDownloadVolumes() {
    return myDownloadVolumes;
  }

  @Override
  public Set<TargetEnvironment.TargetPortBinding> getTargetPortBindings() {
    return myTargetPortBindings;
  }

  @Override
  public Set<TargetEnvironment.LocalPortBinding> getLocalPortBindings() {
    return myLocalPortBindings;
  }

  @Override
  public @NotNull DockerEnvironment prepareEnvironment(@NotNull TargetProgressIndicator progressIndicator) throws ExecutionException {
    try {
      // Passes this request so the environment sees every root and binding added so far. An
      // IOException becomes the ExecutionException the interface declares.
      return DockerEnvironment.create(myDocker, myImage, this, myRunCliOptions, new ArrayList<>(), new ArrayList<>());
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
  }

  /** A bind mount of a local folder at a container path, the local path in the forward-slash form Docker takes. */
  static @NotNull DockerVolumeBinding safeVolumeBinding(@NotNull String targetPath, @NotNull String localPath) {
    // Only the separators change: "C:\src" becomes "C:/src".
    return new DockerVolumeBindingImpl(targetPath, localPath.replace('\\', '/'), false);
  }

  /** A container port to publish; its local value is the host port, known once the container runs. */
  static class BoundPortValue {
    private final int myContainerPort;
    /**
     * Completed by localPortBound; readers wait on it until the container runs and its host port
     * is known.
     */
    private final AsyncPromise<Integer> myLocalValue = new AsyncPromise<>();

    BoundPortValue(int containerPort) {
      myContainerPort = containerPort;
    }

    int getContainerPort() {
      return myContainerPort;
    }

    /** A new binding of the container port; the host port is left to be chosen. */
    DockerPortBindingImpl asDockerPortBinding() {
      // A new binding on every call, with no host port set.
      return new DockerPortBindingImpl(myContainerPort);
    }

    void localPortBound(DockerPortBinding binding) {
      // Resolves the promise with the host port the engine assigned to this container port.
      myLocalValue.setResult(binding.getHostPort());
    }

    public Promise<Integer> getLocalValue() {
      return myLocalValue;
    }
  }
}
