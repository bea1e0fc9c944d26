/*
 * Wraps one container on a Docker engine reached through a docker-java client. createWithPullImage
 * turns a deployment configuration into a created, and usually started, container, pulling the
 * image first when inspecting it reports it missing. startAndAttach then copies the attached
 * output into two bounded in-memory pipes, which getStdout and getStderr hand out. Those getters
 * give null until startAndAttach has run, since the pipe fields are set only there. waitForExit,
 * kill and removeContainer act on the container through its id alone.
 */
package com.intellij.docker.remoteRunRuntime;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.exception.DockerException;
import com.github.dockerjava.api.exception.NotFoundException;
import com.github.dockerjava.api.model.AccessMode;
import com.github.dockerjava.api.model.Bind;
import com.github.dockerjava.api.model.ExposedPort;
import com.github.dockerjava.api.model.Frame;
import com.github.dockerjava.api.model.HostConfig;
import com.github.dockerjava.api.model.Ports;
import com.github.dockerjava.api.model.StreamType;
import com.github.dockerjava.api.model.Volume;
import com.intellij.docker.agent.ApiTaskException;
import com.intellij.docker.agent.DockerAgentDeploymentConfig;
import com.intellij.docker.agent.DockerRunCliParser;
import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.docker.agent.settings.DockerPortBinding;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** One container of a Docker server, run for a process: its output comes through an attach to the container. */
public class RemoteDockerApplicationRuntime {
  /**
   * Each pipe buffers 65536 bytes (1 << 16); once a reader falls that far behind, the attach
   * callback's writes block until it reads more.
   */
  private static final int PIPE_SIZE = 1 << 16;
  private final DockerClient myClient;
  private final String myContainerId;
  /**
   * Both pipe fields stay null until startAndAttach assigns them.
   */
  private PipedInputStream myStdout;
  private PipedInputStream myStderr;

  private RemoteDockerApplicationRuntime(@NotNull DockerClient client, @NotNull String containerId) {
    myClient = client;
    myContainerId = containerId;
  }

  /**
   * Creates the container of the configuration's first image tag, pulling the image first when the engine lacks it.
   * The configuration's custom options are applied as "docker run" options. The container is started too, unless the
   * configuration asks only to create it.
   */
  public static @NotNull RemoteDockerApplicationRuntime createWithPullImage(@NotNull DockerClient client,
                                                                            @NotNull DockerAgentDeploymentConfig config)
    throws ServerRuntimeException {
    // Only the first tag is used; an empty tag array throws ArrayIndexOutOfBoundsException here,
    // before any engine call.
    String image = config.getImageTags()[0];
    try {
      try {
        // Inspecting works as an existence check: success skips the pull, and NotFoundException
        // leads to it.
        client.inspectImageCmd(image).exec();
      }
      catch (NotFoundException e) {
        // A colon counts as the tag separator only after the last slash, so a registry port is not
        // taken for a tag: "host:5000/app:1.2" has colon 13 > slash 9, giving repository
        // "host:5000/app" and tag "1.2", while "host:5000/app" has colon 4 < slash 9 and pulls
        // "latest".
        int colon = image.lastIndexOf(':');
        boolean tagged = colon > image.lastIndexOf('/');
        // awaitCompletion blocks until the pull ends and may throw InterruptedException, handled
        // below.
        client.pullImageCmd(tagged ? image.substring(0, colon) : image).withTag(tagged ? image.substring(colon + 1) : "latest")
          .start().awaitCompletion();
      }
      CreateContainerCmd cmd = client.createContainerCmd(image).withAttachStdout(true).withAttachStderr(true);
      HostConfig hostConfig = HostConfig.newHostConfig();
      List<ExposedPort> exposedPorts = new ArrayList<>();
      Ports ports = new Ports();
      for (DockerPortBinding binding : config.getPortBindings()) {
        ExposedPort port = ExposedPort.tcp(binding.getContainerPort());
        exposedPorts.add(port);
        // Without a host port the binding is empty, so the engine picks a free host port;
        // otherwise that exact host port is published.
        ports.bind(port, binding.getHostPort() == null ? Ports.Binding.empty() : Ports.Binding.bindPort(binding.getHostPort()));
      }
      List<Bind> binds = new ArrayList<>();
      for (DockerVolumeBinding binding : config.getVolumeBindings()) {
        // Each volume binding becomes a bind mount of the host path, read-only or read-write by
        // its flag.
        binds.add(new Bind(binding.getHostPath(), new Volume(binding.getContainerPath()), binding.isReadOnly() ? AccessMode.ro : AccessMode.rw));
      }
      List<String> env = new ArrayList<>();
      for (DockerEnvVar var : config.getEnvVars()) {
        // The engine takes environment variables as NAME=value strings.
        env.add(var.getName() + "=" + var.getValue());
      }
      // Each port is both exposed on the container and bound in the host config, so it is
      // published.
      cmd.withHostConfig(hostConfig.withPortBindings(ports).withBinds(binds)).withExposedPorts(exposedPorts).withEnv(env);
      if (config.getWorkingDir() != null) cmd.withWorkingDir(config.getWorkingDir());
      if (config.getCommand() != null) cmd.withCmd(config.getCommand());
      new DockerRunCliParser().parse(cmd, config.getCustomRunOptions());
      // exec creates the container; its id is all this runtime keeps of it.
      RemoteDockerApplicationRuntime runtime = new RemoteDockerApplicationRuntime(client, cmd.exec().getId());
      // A create-only container is left unstarted, ready for startAndAttach to start it.
      if (!config.isCreateContainerOnly()) client.startContainerCmd(runtime.myContainerId).exec();
      return runtime;
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag before wrapping, so callers further up still see the
      // interruption.
      Thread.currentThread().interrupt();
      throw new ServerRuntimeException(e);
    }
    catch (ApiTaskException | DockerException e) {
      // Engine errors and agent task errors both reach callers as ServerRuntimeException.
      throw new ServerRuntimeException(e);
    }
  }

  public @NotNull String getContainerId() {
    return myContainerId;
  }

  /** Starts the container and attaches to its output, earlier output included; the streams end when the container stops. */
  public void startAndAttach() throws IOException {
    // The container is started before the attach; withLogs(true) below replays output written in
    // between, so early output is not lost.
    myClient.startContainerCmd(myContainerId).exec();
    myStdout = new PipedInputStream(PIPE_SIZE);
    myStderr = new PipedInputStream(PIPE_SIZE);
    // Each writing end is connected to its reading pipe before attaching, so the first frame
    // already has somewhere to go.
    PipedOutputStream stdout = new PipedOutputStream(myStdout);
    PipedOutputStream stderr = new PipedOutputStream(myStderr);
    myClient.attachContainerCmd(myContainerId).withStdOut(true).withStdErr(true).withFollowStream(true).withLogs(true)
      .exec(new ResultCallback.Adapter<Frame>() {
        @Override
        public void onNext(Frame frame) {
          try {
            (frame.getStreamType() == StreamType.STDERR ? stderr : stdout).write(frame.getPayload());
          }
          catch (IOException e) {
            // A failed write is treated like a stream error: both pipes get closed.
            onError(e);
          }
        }

        @Override
        public void onError(Throwable throwable) {
          // Closing the writing ends lets readers reach end-of-stream after the buffered bytes.
          closePipes();
        }

        @Override
        public void onComplete() {
          closePipes();
        }

        private void closePipes() {
          try {
            stdout.close();
            stderr.close();
          }
          catch (IOException ignored) {
          }
        }
      });
  }

  /** The container's standard output since {@link #startAndAttach()}. */
  public @NotNull InputStream getStdout() {
    return myStdout;
  }

  public @NotNull InputStream getStderr() {
    return myStderr;
  }

  /** Waits for the container to stop and gives its exit code. */
  public int waitForExit() {
    // Blocks until the container stops and returns the engine's status code for it.
    return myClient.waitContainerCmd(myContainerId).start().awaitStatusCode();
  }

  public void kill() {
    myClient.killContainerCmd(myContainerId).exec();
  }

  /** Removes the container, running or not. */
  public void removeContainer() {
    myClient.removeContainerCmd(myContainerId).withForce(true).exec();
  }
}
