/*
 * Connects to a Docker daemon in two steps. A probe client pinned to API 1.24 reads the daemon's
 * API version, capped at 1.40. A second client is then built with that version and stored as the
 * shared client. Later operations mostly run inside small ApiTaskBase subclasses that use this
 * client through getDockerClient. Container and deployment objects get an inner context that reads
 * the agent's current client, logger, handler and CLI facade on each call. At most one events
 * listener is attached at a time, and disconnect closes it together with the client.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.async.ResultCallbackTemplate;
import com.github.dockerjava.api.command.PullImageCmd;
import com.github.dockerjava.api.model.AuthResponse;
import com.github.dockerjava.api.model.Container;
import com.github.dockerjava.api.model.Event;
import com.github.dockerjava.api.model.Version;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.RemoteApiVersion;
import com.github.dockerjava.transport.DockerHttpClient;
import com.intellij.docker.agent.applications.DockerAgentContainerImpl;
import com.intellij.docker.agent.applications.DockerAgentDeploymentImpl;
import com.intellij.docker.agent.auth.DockerClientConfigWithCustomAuth;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import com.intellij.docker.agent.event.DockerEventImpl;
import com.intellij.docker.agent.events.DockerEvent;
import com.intellij.docker.agent.fix.DockerClientConfigWithFixedObjectMapper;
import com.intellij.docker.agent.i18n.DockerAgentBundle;
import com.intellij.docker.agent.progress.PromisingSerializedItemsCallback;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.nio.file.FileSystemException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DockerAgentImpl implements DockerAgent {
  /**
   * Substring matched against error text in connect's onError; a match appends
   * HTTPS_ERROR_MESSAGE_HINT to the message.
   */
  private static final String HTTPS_ERROR_MESSAGE = "https protocol is not supported";
  /**
   * The exact status the registry auth call must return; any other status, null included, is
   * turned into an error carrying that status.
   */
  private static final String REGISTRY_AUTH_SUCCESS = "Login Succeeded";
  private static final String HTTPS_ERROR_MESSAGE_HINT =
    "<br/>Please check if path to certificates folder is specified and correct." +
    "<br/>Please also note, you don't need to specify path to certificates folder if use unsecured http connection on Linux.";

  private DockerAgentContext.DockerClientExt myClient;
  private CloudAgentLogger myLogger;
  private DockerCliFacade myCliFacade;
  protected CloudAgentErrorHandler myErrorHandler;
  /**
   * Volatile so a write made by connect or disconnect on one thread is seen by threads that call
   * isConnected without a lock.
   */
  private volatile boolean myIsConnected;

  private AgentEventsListener myEventsListener;

  /**
   * Highest API version the client is asked to speak; a daemon reporting a newer version is still
   * addressed at this one.
   */
  private static final RemoteApiVersion MAX_DOCKER_JAVA_SUPPORTED = RemoteApiVersion.VERSION_1_40;

  public DockerAgentImpl() {
    // log4j loggers are shared by name, so this silences docker-java's callback template logger
    // for the whole process, not just this agent.
    Logger.getLogger(ResultCallbackTemplate.class).setLevel(Level.OFF);
  }

  @Override
  public void connect(final DockerAgentConfig config,
                      DockerCliFacade cliFacade,
                      final CloudAgentLogger logger,
                      final CloudAgentErrorHandler errorHandler) {
    // These fields are set before the task runs so that the error paths inside it can already log
    // through myLogger.
    myLogger = logger;
    myErrorHandler = errorHandler;
    myCliFacade = cliFacade;
    new ApiTaskBase<Void>(errorHandler) {
      @Override
      protected Void doPerform() throws ApiTaskException {
        // Start from an old API version that the probe uses only to ping the daemon and read its
        // real version.
        RemoteApiVersion remoteApiVersion = RemoteApiVersion.VERSION_1_24;
        // try-with-resources closes the probe client on every path, including the exception paths
        // below.
        try (DockerAgentContext.DockerClientExt clientExtWithOldVersion = buildClient(cliFacade, config, remoteApiVersion)) {
          DockerClient realClient = clientExtWithOldVersion.getDockerClient();
          realClient.pingCmd().exec();
          Version actualVersion = realClient.versionCmd().exec();
          // Example: a daemon reporting 1.43 is capped to 1.40, while one reporting 1.39 keeps
          // 1.39.
          remoteApiVersion = RemoteApiVersion.parseConfig(actualVersion.getApiVersion());
          if (remoteApiVersion.isGreaterOrEqual(MAX_DOCKER_JAVA_SUPPORTED)) {
            remoteApiVersion = MAX_DOCKER_JAVA_SUPPORTED;
          }
        }
        catch (ConnectException e) {
          // Full details go only to the debug log; the user sees the shorter message that names
          // the configured host.
          DockerAgentImpl.this.myLogger.debugEx(e);
          throw userFriendlyConnectException();
        }
        catch (UncheckedIOException e) {
          IOException checked = e.getCause();
          // The helper always throws, so control never falls through to building the real client
          // after this catch.
          rethrowUserFriendlyIfPossible(checked);
        }
        catch (IOException e) {
          throw new ApiTaskException(e);
        }
        catch (RuntimeException e) {
          // A runtime exception that wraps an IOException is mapped like an unchecked IO error;
          // any other runtime exception is rethrown unchanged.
          Throwable cause = e.getCause();
          if (cause instanceof IOException) {
            rethrowUserFriendlyIfPossible((IOException)cause);
          }
          throw e;
        }

        // The real client is pinged before it is stored, so myClient and the connected flag change
        // only when the daemon answered.
        DockerAgentContext.DockerClientExt clientExt = buildClient(cliFacade, config, remoteApiVersion);
        clientExt.getDockerClient().pingCmd().exec();
        myClient = clientExt;
        // Written after myClient: under the volatile rule, a thread that reads true here also sees
        // the new client.
        myIsConnected = true;
        return null;
      }

      @Override
      protected void onError(String error) {
        // Example: an error containing the HTTPS message gets the certificate-folder hint appended
        // before it is passed on.
        if (error.contains(HTTPS_ERROR_MESSAGE)) {
          error += HTTPS_ERROR_MESSAGE_HINT;
        }
        super.onError(error);
      }

      private void rethrowUserFriendlyIfPossible(Exception ex) throws ApiTaskException {
        // A null message is treated as empty, so the substring checks below work for exceptions
        // that have no message.
        String message = ex.getMessage() != null ? ex.getMessage() : "";
        // Missing socket files, file-system errors and native socket or connect failures all mean
        // the daemon could not be reached. They get the same friendly message; every other
        // exception is wrapped as it is.
        if (ex instanceof FileNotFoundException ||
            ex instanceof FileSystemException ||
            message.contains("native socket() failed") ||
            message.contains("native connect() failed")) {
          DockerAgentImpl.this.myLogger.debugEx(ex);
          throw userFriendlyConnectException();
        }
        throw new ApiTaskException(ex);
      }

      private ApiTaskException userFriendlyConnectException() {
        return new ApiTaskException(
          DockerAgentBundle.message("DockerAgentImpl.cannot.connect.to.the.docker", DockerAgentConfig.getDockerHost(config)));
      }
    }.perform();
  }

  @Override
  public void disconnect() {
    myIsConnected = false;
    // Closing and clearing the listener lets attachEventListener's one-listener assertion pass
    // again after a later reconnect.
    if (myEventsListener != null) {
      myEventsListener.close();
      myEventsListener = null;
    }
    try {
      myClient.close();
    }
    catch (IOException ignore) {
    }
  }

  @Override
  public final DockerClient getDockerClient() {
    return myClient.getDockerClient();
  }

  @Override
  public boolean isConnected() {
    return myIsConnected;
  }

  @Override
  public void attachEventListener(@NotNull DockerEvent.Listener listener) {
    // Only one events subscription per connection: with assertions enabled, a second attach before
    // disconnect fails here.
    assert myEventsListener == null;
    myEventsListener = new AgentEventsListener(myLogger, listener);
    // exec starts the event stream and hands the callback a Closeable in onStart; the callback
    // uses it later to stop the stream.
    getDockerClient().eventsCmd().exec(myEventsListener);
  }

  @Override
  public DockerCliFacade getCliFacade() {
    return myCliFacade;
  }

  @Override
  @Nullable
  public DockerAgentContainer findContainer(@NotNull final String containerId) {
    return new ApiTaskBase<DockerAgentContainer>(myErrorHandler) {
      @Override
      protected DockerAgentContainer doPerform() {
        // withShowAll also lists stopped containers, and the id filter with limit 1 returns at
        // most one match.
        @NotNull List<Container> containers = DockerAgentImpl.this.getDockerClient().listContainersCmd().withShowAll(true)
          .withIdFilter(Collections.singletonList(containerId))
          .withLimit(1).exec();
        return containers.isEmpty()
               ? null
               : new DockerAgentContainerImpl(new DockerAgentContextImpl(), containers.get(0));
      }
    }.perform();
  }

  @Override
  public void removeVolume(final String volumeName) {
    new ApiTaskBase<Void>(myErrorHandler) {
      @Override
      protected Void doPerform() {
        DockerAgentImpl.this.getDockerClient().removeVolumeCmd(volumeName).exec();
        return null;
      }
    }.perform();
  }

  @Override
  public OngoingProcess pullImage(final DockerAgentRepositoryConfig repositoryConfig,
                                  final DockerAgentProgressCallback progressCallback) {

    return new ApiTaskBase<PullImageResultCallbackImpl>(myErrorHandler) {
      @Override
      protected PullImageResultCallbackImpl doPerform() {
        final PullImageCmd pullImageCmd = DockerAgentImpl.this.preparePullImageCmd(repositoryConfig);
        // docker-java's exec returns the callback it was given, so the caller gets the same object
        // that receives pull progress.
        return pullImageCmd.exec(new PullImageResultCallbackImpl(progressCallback, DockerAgentImpl.this.myLogger));
      }
    }.perform();
  }

  @Override
  @NotNull
  public CompletableFuture<BlockingQueue<byte[]>> asyncPullImage(DockerAgentRepositoryConfig repositoryConfig) {
    // The future is completed through the callback, either with a message queue or with an
    // exception.
    CompletableFuture<BlockingQueue<byte[]>> result = new CompletableFuture<>();
    try (PullImageCmd pullImageCmd = preparePullImageCmd(repositoryConfig)) {
      pullImageCmd.exec(new PromisingSerializedItemsCallback<>(result));
    }
    catch (Exception e) {
      // Failures while preparing or starting the pull, such as having no client yet, are passed
      // through the future instead of being thrown.
      result.completeExceptionally(e);
    }
    return result;
  }

  @Override
  @NotNull
  public DockerImageBuilder createImageBuilder() {
    // The builder keeps the client that is current now; a later reconnect does not change it.
    return new DockerAgentImageBuilderImpl(getDockerClient());
  }

  public PullImageCmd preparePullImageCmd(DockerAgentRepositoryConfig repositoryConfig) {
    final PullImageCmd pullImageCmd = getDockerClient().pullImageCmd(repositoryConfig.getQualifiedRepository());
    final DockerAuthConfig customAuthConfig = repositoryConfig.getAuthConfig();
    // Credentials are attached only when the repository config carries its own; otherwise the
    // client's configured authentication applies.
    if (customAuthConfig != null) {
      pullImageCmd.withAuthConfig(new AuthConfigEx(customAuthConfig));
    }
    String tag = repositoryConfig.getTag();
    // A missing tag defaults to "latest", so a config that names only a repository pulls that
    // repository's latest image.
    if (tag == null) {
      tag = "latest";
    }
    pullImageCmd.withTag(tag);
    return pullImageCmd;
  }

  @Override
  public void imageRegistryAuth(final DockerAuthConfig authConfig) {
    new ApiTaskBase<Void>(myErrorHandler) {
      @Override
      protected Void doPerform() throws ApiTaskException {
        final AuthResponse authResponse =
          DockerAgentImpl.this.getDockerClient().authCmd().withAuthConfig(new AuthConfigEx(authConfig)).exec();
        final @NonNls String status = authResponse.getStatus();
        if (!REGISTRY_AUTH_SUCCESS.equals(status)) {
          throw new ApiTaskException(status);
        }
        return null;
      }
    }.perform();
  }

  @Override
  public DockerAgentDeployment createDeployment(@NotNull DockerAgentDeploymentConfig config, @NotNull DockerAgentPathMapper pathMapper) {
    return new DockerAgentDeploymentImpl(new DockerAgentContextImpl(), config, pathMapper);
  }

  private static DockerAgentContext.DockerClientExt buildClient(@NotNull DockerCliFacade cliFacade,
                                                                @NotNull DockerAgentConfig connectionConfig,
                                                                @NotNull RemoteApiVersion remoteApiVersion) throws ApiTaskException {
    // The config is layered: base settings from the connection config and API version, then auth
    // read through the CLI facade, then a fixed JSON mapper. The optional custom HTTP client may
    // be null.
    DefaultDockerClientConfig clientConfig = DockerClientExtImpl.buildClientConfig(connectionConfig, remoteApiVersion);
    DockerClientConfigWithCustomAuth withCustomAuth = new DockerClientConfigWithCustomAuth(cliFacade, clientConfig);
    DockerClientConfigWithFixedObjectMapper withFixedVolumes = new DockerClientConfigWithFixedObjectMapper(withCustomAuth);
    @Nullable DockerHttpClient httpClient = connectionConfig.getCustomHttpClient().invoke();
    return new DockerClientExtImpl(withFixedVolumes, httpClient);
  }

  /**
   * Getters read the outer fields on every call, so a context reflects whatever connect last
   * stored.
   */
  protected final class DockerAgentContextImpl implements DockerAgentContext {
    @NotNull
    @Override
    public DockerAgent getAgent() {
      return DockerAgentImpl.this;
    }

    @NotNull
    @Override
    public DockerClientExt getClientExt() {
      return myClient;
    }

    @NotNull
    @Override
    public DockerClient getClient() {
      return myClient.getDockerClient();
    }

    @NotNull
    @Override
    public CloudAgentErrorHandler getErrorHandler() {
      return myErrorHandler;
    }

    @NotNull
    @Override
    public DockerCliFacade getCliFacade() {
      return myCliFacade;
    }

    @NotNull
    @Override
    public CloudAgentLogger getLogger() {
      return myLogger;
    }
  }

  private static class AgentEventsListener implements ResultCallback<Event> {
    private final CloudAgentLogger myLogger;
    private final DockerEvent.Listener myListener;
    /**
     * Stream handle from onStart; it stays null until the event stream has started.
     */
    private Closeable myCloseable;

    AgentEventsListener(CloudAgentLogger logger, DockerEvent.Listener realListener) {
      myLogger = logger;
      myListener = realListener;
    }

    @Override
    public void onStart(Closeable closeable) {
      myCloseable = closeable;
    }

    @Override
    public void onNext(Event event) {
      // Null events are skipped, so the listener only ever receives wrapped, non-null events.
      if (event != null) {
        myListener.onDockerEvent(new DockerEventImpl(event));
      }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable throwable) {
      // Throwables that are not Exceptions, such as Errors, are wrapped so they can go to the
      // logger's debugEx.
      @NotNull Exception e = throwable instanceof Exception ? ((Exception)throwable) : new Exception(throwable);
      myLogger.debugEx(e);
    }

    @Override
    public void close() {
      closeNettyChannel();
    }

    /**
     * Does nothing before onStart or after a first close, because the handle is null then; close
     * errors are only logged.
     */
    void closeNettyChannel() {
      if (myCloseable != null) {
        try {
          myCloseable.close();
        }
        catch (IOException e) {
          myLogger.debugEx(e);
        }
      }
      myCloseable = null;
    }
  }
}
