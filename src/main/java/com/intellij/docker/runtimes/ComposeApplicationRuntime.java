package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe;
import com.intellij.docker.compose.cli.AbstractDockerComposeCmdCliBuilder;
import com.intellij.docker.compose.cli.DockerComposeCliUtil;
import com.intellij.docker.compose.cli.DockerComposeDownCliBuilder;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A compose application: its services are shown under it; the docker CLI's compose commands act on it. */
public class ComposeApplicationRuntime extends DockerDeploymentRuntimeBase implements DockerParentRuntime {
  private final DockerRuntimeContext myContext;
  private final String myProjectName;
  /**
   * The compose command running now, if any. It is volatile so that a cancel from another thread
   * sees it.
   */
  private volatile Process myCurrentProcess;

  public ComposeApplicationRuntime(@NotNull DockerRuntimeContext context, @NotNull String projectName) {
    // Starts as deployed, with no parent.
    super(DockerDeploymentStatus.DEPLOYED, null);
    myContext = context;
    myProjectName = projectName;
  }

  public @NotNull DockerRuntimeContext getContext() {
    return myContext;
  }

  public @NotNull String getApplicationName() {
    return myProjectName;
  }

  public @NotNull String getComposeProjectName() {
    return myProjectName;
  }

  /** Runs the docker CLI against the server's engine. */
  public @NotNull RemoteDockerRuntime getRuntimeHelper() throws ServerRuntimeException {
    // A new runtime on each call, with no project. A missing server configuration gives null,
    // which becomes the exception.
    RemoteDockerRuntime result = RemoteDockerRuntime.create(myContext.getServerConfiguration(), null);
    if (result == null) throw new ServerRuntimeException("No Docker server for " + myProjectName);
    return result;
  }

  /** Takes the pipe that shows the application's output; an application found on the engine shows none. */
  public void attachPipe(@NotNull DockerTerminalPipe.WithTty pipe) {
  }

  public @Nullable DockerTerminalPipe.WithTty getPipe() {
    return null;
  }

  /** Compose's working folder: the folder of the first compose file; without compose files there is none. */
  protected static @NotNull File computeWorkingDir(@NotNull List<File> composeFiles) throws ServerRuntimeException {
    if (composeFiles.isEmpty()) throw new ServerRuntimeException("No compose file to deploy");
    // Made absolute first, so a bare "docker-compose.yml" still has a parent folder.
    return composeFiles.get(0).getAbsoluteFile().getParentFile();
  }

  /** The folder the compose commands run in. */
  protected @Nullable String getWorkDirectory() {
    // Null in this class.
    return null;
  }

  public @Nullable DockerRuntimeNavigatable computeRuntimeNavigatable(@NotNull Project project) {
    return null;
  }

  @Override
  public @Nullable Navigatable computeNavigatable(@Nullable Project project) {
    // Without a project there is nothing to navigate to.
    return project == null ? null : computeRuntimeNavigatable(project);
  }

  /** Stops the compose command that runs now, if any. */
  public void cancelCurrentProcess() {
    // Read once, so a process ending meanwhile cannot turn into a null between the check and
    // destroy.
    Process process = myCurrentProcess;
    if (process != null) {
      process.destroy();
    }
  }

  /**
   * Runs the compose command in the work folder with the given variables, its output going to the pipe. The result
   * fails with a ServerRuntimeException when the command cannot start or ends with a non-zero code.
   */
  protected @NotNull CompletableFuture<?> executeCli(@NotNull AbstractDockerComposeCmdCliBuilder<?> cliBuilder,
                                                    @Nullable DockerTerminalPipe pipe,
                                                    @NotNull Map<String, String> environment) {
    // Built on the calling thread, so a builder failure is thrown to the caller, not into the
    // future.
    GeneralCommandLine commandLine = cliBuilder.build(getWorkDirectory(), environment);
    return CompletableFuture.runAsync(() -> {
      Process process;
      try {
        process = commandLine.createProcess();
      }
      catch (ExecutionException e) {
        // Wrapped in CompletionException so the future fails with the ServerRuntimeException as
        // its cause.
        throw new CompletionException(new ServerRuntimeException(e));
      }
      myCurrentProcess = process;
      try {
        // Stderr drains on another thread while stdout drains here. Reading them one after the
        // other could fill the unread stream's buffer and stall the process.
        CompletableFuture<Void> errors =
          CompletableFuture.runAsync(() -> copy(process.getErrorStream(), pipe), AppExecutorUtil.getAppExecutorService());
        copy(process.getInputStream(), pipe);
        // Both streams have ended before the exit code is read.
        errors.join();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
          throw new CompletionException(
            new ServerRuntimeException("'" + commandLine.getCommandLineString() + "' ended with exit code " + exitCode));
        }
      }
      catch (InterruptedException e) {
        // An interrupted wait also stops the process.
        process.destroy();
        throw new CompletionException(new ServerRuntimeException(e));
      }
      finally {
        // Cleared whatever the outcome, so a cancel cannot reach a process that has ended.
        myCurrentProcess = null;
      }
    }, AppExecutorUtil.getAppExecutorService());
  }

  private static void copy(@NotNull InputStream in, @Nullable DockerTerminalPipe pipe) {
    // With no pipe the output is still read to the end, so the process never stalls on a full
    // buffer.
    byte[] buffer = new byte[8192];
    try (in) {
      for (int read; (read = in.read(buffer)) >= 0; ) {
        if (pipe != null) pipe.write(buffer, 0, read);
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Runs "compose down"; once it has succeeded the application counts as removed. */
  public @NotNull CompletableFuture<?> undeploy() {
    try {
      // The status and the hook follow success only; a failed down leaves the status as it was.
      return executeCli(downCommand(), getPipe(), Map.of()).thenRun(() -> {
        setStatus(DockerDeploymentStatus.DELETED);
        doAfterUndeploy();
      });
    }
    catch (ServerRuntimeException e) {
      // A downCommand failure, such as having no server, comes back as a failed future, not as a
      // throw.
      return CompletableFuture.failedFuture(e);
    }
  }

  /** What follows a successful "down". */
  protected void doAfterUndeploy() {
  }

  protected @NotNull DockerComposeDownCliBuilder downCommand() throws ServerRuntimeException {
    return DockerComposeCliUtil.buildDownCommand(getRuntimeHelper()).withProjectName(getComposeProjectName());
  }
}
