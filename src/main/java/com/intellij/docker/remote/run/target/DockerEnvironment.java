/*
 * Builds a run target on a Docker container. The static factory turns the request's upload roots,
 * download roots, target port bindings and local port bindings into volume bindings, published
 * ports and resolved address maps. createProcess then wraps those in a deployment config, creates
 * and starts a container, and returns a process attached to it. When download volumes exist and
 * the user options contain --rm, that option is removed from the run options and shutdown removes
 * the container on a pooled thread instead. The filled maps are exposed only as read-only views.
 */
package com.intellij.docker.remote.run.target;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.agent.DockerAgentDeploymentConfig;
import com.intellij.docker.agent.DockerAgentImage;
import com.intellij.docker.agent.DockerAgentSourceType;
import com.intellij.docker.agent.settings.DockerEnvVar;
import com.intellij.docker.agent.settings.DockerEnvVarImpl;
import com.intellij.docker.agent.settings.DockerPortBinding;
import com.intellij.docker.agent.settings.DockerPortBindingImpl;
import com.intellij.docker.agent.settings.DockerVolumeBinding;
import com.intellij.docker.agent.settings.DockerVolumeBindingImpl;
import com.intellij.docker.engine.DockerNetworkUtil;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.remote.run.runtime.DockerExecProcess;
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.target.HostPort;
import com.intellij.execution.target.ResolvedPortBinding;
import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetPlatform;
import com.intellij.execution.target.TargetedCommandLine;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.DeferredRemoteProcess;
import com.intellij.remote.RemoteProcess;
import com.intellij.remote.RemoteSdkException;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.net.NetUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class DockerEnvironment extends TargetEnvironment {
  private static final Logger LOG = Logger.getInstance(DockerEnvironment.class);
  private final DockerAgentImage myAgentImage;
  /**
   * The same collection the factory keeps adding bindings to after construction, so later
   * additions are seen here.
   */
  private final @NotNull Collection<DockerVolumeBinding> myVolumeBindings;
  /**
   * The factory appends one entry per target port binding to this shared list, and
   * doCreateDockerProcess reports the chosen port binding back to each entry.
   */
  private final @NotNull List<DockerRemoteRequest.BoundPortValue> myPortBindings;
  private final @NotNull String myRunCliOptions;

  private final Map<UploadRoot, UploadableVolume> myUploadVolumes = new HashMap<>();
  private final Map<DownloadRoot, DownloadableVolume> myDownloadVolumes = new HashMap<>();
  private final Map<TargetPortBinding, ResolvedPortBinding> myTargetPortBindings = new HashMap<>();
  private final Map<LocalPortBinding, ResolvedPortBinding> myLocalPortBindings = new HashMap<>();
  /**
   * Recomputed on every createProcess call; shutdown reads it to decide whether it must remove the
   * container itself.
   */
  private boolean myDeferContainerRemovalUntilShutdown;

  /**
   * Null until doCreateDockerProcess assigns it, and null again after shutdown.
   */
  private RemoteDockerApplicationRuntime myContainer;

  DockerEnvironment(
    @NotNull DockerAgentImage image,
    @NotNull DockerRemoteRequest request,
    @NotNull String options,
    @NotNull Collection<DockerVolumeBinding> volumeBindings,
    @NotNull List<DockerRemoteRequest.BoundPortValue> ports) {
    super(request);
    myAgentImage = image;
    myRunCliOptions = options;
    myVolumeBindings = volumeBindings;
    myPortBindings = ports;
  }

  @NotNull
  @Override
  public Map<UploadRoot, UploadableVolume> getUploadVolumes() {
    // Callers get unmodifiable views; only the factory writes these maps, through the fields
    // directly.
    return Collections.unmodifiableMap(myUploadVolumes);
  }

  @NotNull
  @Override
  public Map<DownloadRoot, DownloadableVolume> getDownloadVolumes() {
    return Collections.unmodifiableMap(myDownloadVolumes);
  }

  @NotNull
  @Override
  public Map<TargetPortBinding, ResolvedPortBinding> getTargetPortBindings() {
    return Collections.unmodifiableMap(myTargetPortBindings);
  }

  @NotNull
  @Override
  public Map<LocalPortBinding, ResolvedPortBinding> getLocalPortBindings() {
    return Collections.unmodifiableMap(myLocalPortBindings);
  }

  @NotNull
  @Override
  public TargetPlatform getTargetPlatform() {
    return getRequest().getTargetPlatform();
  }

  @Override
  public void shutdown() {
    // Removal runs only when --rm was held back; otherwise the container is left alone here.
    if (myDeferContainerRemovalUntilShutdown && myContainer != null) {
      // A local copy is captured because myContainer is cleared right below, before the pooled
      // task runs.
      RemoteDockerApplicationRuntime localContainer = myContainer;
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        localContainer.removeContainer();
      });
    }
    myContainer = null;
  }

  @Nullable
  public RemoteDockerApplicationRuntime getContainerRuntime() {
    return myContainer;
  }

  @NotNull
  @Override
  public Process createProcess(@NotNull TargetedCommandLine commandLine, @NotNull ProgressIndicator indicator) throws ExecutionException {
    try {
      String[] command = ArrayUtil.toStringArray(commandLine.collectCommandsSynchronously());
      commandLine.getInputFilePath();
      // An empty working directory becomes null, so the config reports no working directory rather
      // than an empty one.
      String workingDir = StringUtil.nullize(commandLine.getWorkingDirectory());

      // Free local ports are chosen here, once per call, before the config captures the list.
      List<DockerPortBinding> portBindings = getPortBindings();

      // Keep a single binding per container port; a later binding replaces an earlier one
      Map<Integer, DockerPortBinding> actualPortMappings = portBindings.stream()
        .collect(Collectors.toMap(DockerPortBinding::getContainerPort, it -> it,
                                  (first, second) -> second, HashMap::new));

      Map<String, String> envVars = commandLine.getEnvironmentVariables();
      // Options are split like a command line, for example "--rm -e A=1" into "--rm", "-e", "A=1";
      // blank options give a mutable empty list because getCustomRunOptions may remove from it.
      List<String> allCliOptions = StringUtil.isEmptyOrSpaces(myRunCliOptions) ? new ArrayList<>() : ParametersListUtil.parse(myRunCliOptions);
      // Deferral needs both conditions: at least one download volume and either spelling of the
      // remove option.
      myDeferContainerRemovalUntilShutdown = !getRequest().getDownloadVolumes().isEmpty() &&
                                             ContainerUtil.exists(RM_OPTION_ALTERNATIVES(), allCliOptions::contains);
      // The adapter reads values captured in this call, so each createProcess call gets its own
      // config.
      DockerAgentDeploymentConfig deployConfig = new DockerAgentDeploymentConfig.Adapter() {
        @Override
        public String[] getImageTags() {
          return new String[]{myAgentImage.getImageId()};
        }

        @Override
        public DockerPortBinding[] getPortBindings() {
          DockerPortBinding[] result = portBindings.toArray(DockerPortBinding[]::new);
          if (LOG.isDebugEnabled()) {
            // Only DockerPortBindingImpl instances appear in the debug text; other binding types
            // are filtered out.
            LOG.debug("ports: " + Stream.of(result)
              .map(it -> ObjectUtils.tryCast(it, DockerPortBindingImpl.class))
              .filter(Objects::nonNull)
              .map(DockerPortBindingImpl::toCommandLineString)
              .map(DockerEnvironment::quote)
              .collect(Collectors.joining(",\n\t")));
          }
          return result;
        }

        @Override
        public DockerEnvVar[] getEnvVars() {
          // Each environment entry becomes one DockerEnvVarImpl, in the map's iteration order.
          return envVars.entrySet().stream().map((Map.Entry<String, String> e) -> new DockerEnvVarImpl(e.getKey(), e.getValue()))
            .toArray(DockerEnvVar[]::new);
        }

        @Override
        public String getWorkingDir() {
          return workingDir;
        }

        @Override
        public DockerVolumeBinding[] getVolumeBindings() {
          if (LOG.isDebugEnabled()) {
            LOG.debug("volumes: " + myVolumeBindings.stream()
              .map(it -> ((DockerVolumeBindingImpl)it).toCommandLineString())
              .map(DockerEnvironment::quote)
              .collect(Collectors.joining(",\n\t")));
          }
          return myVolumeBindings.toArray(new DockerVolumeBinding[0]);
        }

        @Override
        public String[] getCommand() {
          if (LOG.isDebugEnabled()) {
            LOG.debug("command: " + Stream.of(command)
              .map(DockerEnvironment::quote)
              .collect(Collectors.joining()));
          }
          return command;
        }

        @Override
        public String sourceType() {
          // The container is created from an existing image id, matching getImageTags above.
          return DockerAgentSourceType.IMAGE.name();
        }

        @Override
        public String[] getCustomRunOptions() {
          List<String> result = new ArrayList<>();
          // This security option always comes first; the user's parsed options follow it.
          result.add("--security-opt=seccomp:unconfined");

          // Removal changes the captured list itself, so a later call on the same config finds
          // nothing left to remove.
          if (myDeferContainerRemovalUntilShutdown) {
            for (String nextRm : RM_OPTION_ALTERNATIVES()) {
              allCliOptions.remove(nextRm);
            }
          }
          result.addAll(allCliOptions);

          if (LOG.isDebugEnabled()) {
            LOG.debug("effective cli options: " + result.stream()
              .map(DockerEnvironment::quote)
              .collect(Collectors.joining(",\n\t")));
            LOG.debug("deferred --rm: " + myDeferContainerRemovalUntilShutdown);
          }
          return ArrayUtil.toStringArray(result);
        }

        @Override
        public boolean isCreateContainerOnly() {
          // The container is only created here; doCreateDockerProcess starts it with
          // startAndAttach.
          return true;
        }
      };
      // On the dispatch thread the container work moves to a pooled thread and a
      // DeferredRemoteProcess wraps the pending result; failures there complete the promise with
      // an error instead of reaching the catch below.
      if (ApplicationManager.getApplication().isDispatchThread()) {
        return new DeferredRemoteProcess(runAsync(() -> doCreateDockerProcess(actualPortMappings, deployConfig)));
      }
      else {
        return doCreateDockerProcess(actualPortMappings, deployConfig);
      }
    }
    catch (RemoteSdkException | IOException | ServerRuntimeException e) {
      // Only these three exception types are wrapped with a message; an ExecutionException from
      // doCreateDockerProcess passes through unchanged.
      throw new ExecutionException(DockerBundle.message("DockerEnvironment.cant.run.process", e.getMessage()), e);
    }
  }

  @NotNull
  private RemoteProcess doCreateDockerProcess(@NotNull Map<Integer, DockerPortBinding> actualPortMappings,
                                              @NotNull DockerAgentDeploymentConfig deployConfig)
    throws ExecutionException, IOException, ServerRuntimeException {
    // The container is stored before it starts, so getContainerRuntime and shutdown can see it
    // even if starting fails.
    myContainer = RemoteDockerApplicationRuntime.createWithPullImage(((DockerRemoteRequest)getRequest()).getDocker().getDockerClient(),deployConfig);
    myContainer.startAndAttach();
    RemoteProcess process = DockerExecProcess.Factory.newProcess(myContainer, false);
    // Each requested port gets the binding chosen for its container port; when two bindings share
    // a container port, the later one from the map is used, and a port missing from the map yields
    // null.
    myPortBindings.forEach(p -> p.localPortBound(actualPortMappings.get(p.getContainerPort())));
    return process;
  }

  @NotNull
  private static <T> AsyncPromise<T> runAsync(@NotNull Callable<T> callable) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        T result = callable.call();
        promise.setResult(result);
      }
      catch (Throwable t) {
        promise.setError(t);
      }
    });
    return promise;
  }

  private static String[] RM_OPTION_ALTERNATIVES() {
    // A fresh array each call, so callers cannot change the shared spellings.
    return new String[]{"--rm", "-rm"};
  }

  private static String quote(String text) {
    // Wraps text in backticks for debug output, for example --rm becomes `--rm`.
    return '`' + text + '`';
  }

  /**
   * Bindings are matched to free ports by position: idx moves on for every request, even one that
   * already has a host port. With three requests where the second already has 8080, the first gets
   * localPorts[0], the third gets localPorts[2], and localPorts[1] stays unused.
   */
  private List<DockerPortBinding> getPortBindings() throws IOException {
    // With no requests no free ports are probed at all.
    if (myPortBindings.isEmpty()) {
      return Collections.emptyList();
    }
    int[] localPorts = NetUtils.findAvailableSocketPorts(myPortBindings.size());
    int idx = 0;
    List<DockerPortBinding> result = new ArrayList<>(localPorts.length);
    for (DockerRemoteRequest.BoundPortValue nextPortRequest : myPortBindings) {
      DockerPortBindingImpl nextBinding = nextPortRequest.asDockerPortBinding();
      if (nextBinding.getHostPort() == null) {
        nextBinding.setHostPort(localPorts[idx]);
      }
      result.add(nextBinding);
      idx++;
    }
    return result;
  }

  /**
   * Fills the environment's maps and also appends to the volumeBindings and ports arguments, which
   * the new environment holds by reference.
   */
  static DockerEnvironment create(@NotNull RemoteDockerRuntime docker,
                                  @NotNull DockerAgentImage image,
                                  @NotNull DockerRemoteRequest request,
                                  @NotNull String options,
                                  @NotNull Collection<DockerVolumeBinding> volumeBindings,
                                  @NotNull List<DockerRemoteRequest.BoundPortValue> ports) throws IOException {
    DockerEnvironment dockerEnvironment = new DockerEnvironment(image, request, options, volumeBindings, ports);
    for (UploadRoot uploadRoot : request.getUploadVolumes()) {
      String targetRootPath;
      // A persistent root keeps its absolute path; a temporary one gets a random UUID directory
      // under its parent, or under /tmp when the parent is blank, for example /tmp/<uuid>.
      if (uploadRoot.getTargetRootPath() instanceof TargetPath.Persistent) {
        targetRootPath = ((TargetPath.Persistent)uploadRoot.getTargetRootPath()).getAbsolutePath();
      }
      else {
        TargetPath.Temporary targetPath = (TargetPath.Temporary)uploadRoot.getTargetRootPath();
        String parentPath = StringUtil.isEmptyOrSpaces(targetPath.getParentDirectory()) ? "/tmp" : targetPath.getParentDirectory();
        targetRootPath = parentPath + '/' + UUID.randomUUID();
      }
      // The local root is mounted at the chosen container path, and the same pair is recorded for
      // path mapping.
      volumeBindings.add(DockerRemoteRequest.safeVolumeBinding(targetRootPath, uploadRoot.getLocalRootPath().toAbsolutePath().toString()));
      dockerEnvironment.myUploadVolumes.put(uploadRoot, new DockerMountedVolume(uploadRoot.getLocalRootPath(), targetRootPath));
    }
    for (DownloadRoot downloadRoot : request.getDownloadVolumes()) {
      Path localRootPath;
      // Without a local root, a new temp directory with the intellij-target. prefix is created and
      // marked for deletion on exit.
      if (downloadRoot.getLocalRootPath() != null) {
        localRootPath = downloadRoot.getLocalRootPath().toAbsolutePath();
      }
      else {
        localRootPath = FileUtil.createTempDirectory("intellij-target.", "", true).toPath();
      }
      String targetRootPath;
      if (downloadRoot.getTargetRootPath() instanceof TargetPath.Persistent) {
        targetRootPath = ((TargetPath.Persistent)downloadRoot.getTargetRootPath()).getAbsolutePath();
      }
      else {
        assert downloadRoot.getTargetRootPath() instanceof TargetPath.Temporary;
        // A temporary download root always goes directly under /tmp; unlike uploads, no parent
        // directory is consulted.
        targetRootPath = "/tmp/" + UUID.randomUUID();
      }
      DockerVolumeBinding dockerJavaBinding;
      // A persistent id selects a named Docker volume, with slashes replaced so that "a/b" becomes
      // "a_b"; the local path is then not mounted but is still recorded for the download volume.
      if (downloadRoot.getPersistentId() != null) {
        String volumeName = downloadRoot.getPersistentId().replace('/', '_');
        dockerJavaBinding = new DockerVolumeBindingImpl(targetRootPath, volumeName, false);
      }
      else {
        dockerJavaBinding = DockerRemoteRequest.safeVolumeBinding(targetRootPath, localRootPath.toString());
      }
      volumeBindings.add(dockerJavaBinding);
      dockerEnvironment.myDownloadVolumes.put(downloadRoot, new DockerDownloadVolume(dockerEnvironment, localRootPath, targetRootPath));
    }

    for (TargetPortBinding targetPortBinding : request.getTargetPortBindings()) {
      int localPort;
      // A missing local port is chosen now, and the anonymous binding below captures it so the
      // published host port and the reported local value agree.
      if (targetPortBinding.getLocal() == null) {
        localPort = NetUtils.findAvailableSocketPort();
      }
      else {
        localPort = targetPortBinding.getLocal();
      }
      ports.add(new DockerRemoteRequest.BoundPortValue(targetPortBinding.getTarget()) {
        @Override
        int getContainerPort() {
          return targetPortBinding.getTarget();
        }

        @Override
        DockerPortBindingImpl asDockerPortBinding() {
          // Setting the host port here means getPortBindings finds it non-null and leaves the
          // pre-chosen free port unused.
          DockerPortBindingImpl result = super.asDockerPortBinding();
          result.setHostPort(localPort);
          return result;
        }

        @Override
        public Promise<Integer> getLocalValue() {
          // Already known, so the promise is resolved at once.
          return Promises.resolvedPromise(localPort);
        }
      });
      // The container port is published on the local port of the engine's host.
      dockerEnvironment.myTargetPortBindings.put(targetPortBinding, new ResolvedPortBinding(new HostPort("localhost", localPort),
                                                                                            new HostPort("localhost", targetPortBinding.getTarget())));
    }

    // The host address is looked up only when some local binding needs it.
    if (!request.getLocalPortBindings().isEmpty()) {
      DockerCloudConfiguration dockerCloudConfiguration = docker.getAccount();
      String hostAddress = DockerNetworkUtil.getHostAddress(dockerCloudConfiguration);
      for (LocalPortBinding localPortBinding : request.getLocalPortBindings()) {
        // Only bindings whose target is absent or equal to the local port are accepted; different
        // numbers would need forwarding, so they fail.
        if (localPortBinding.getTarget() != null && localPortBinding.getTarget().intValue() != localPortBinding.getLocal()) {
          throw new UnsupportedOperationException("TCP proxy is not implemented.");
        }
        int localPort = localPortBinding.getLocal();
        // The local side is the Docker network interface; the target side is the host address as
        // seen from the container, both on the same port number.
        HostPort localHostPort = new HostPort(DockerNetworkUtil.getDockerNetworkInterface(dockerCloudConfiguration), localPort);
        HostPort targetHostPort = new HostPort(hostAddress, localPort);
        dockerEnvironment.myLocalPortBindings.put(localPortBinding, new ResolvedPortBinding(localHostPort, targetHostPort));
      }
    }
    return dockerEnvironment;
  }
}
