package com.intellij.docker.remote.run.runtime;

import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime;
import com.intellij.remote.RemoteProcess;

import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/** The process of a started and attached container: its output streams and its exit code. */
public class DockerExecProcess extends RemoteProcess {
  private final RemoteDockerApplicationRuntime myContainer;
  private final boolean myMergeErrorStream;
  /**
   * Stored once the container has stopped. It is volatile so that exitValue on another thread sees
   * what waitFor wrote.
   */
  private volatile Integer myExitCode;

  private DockerExecProcess(@NotNull RemoteDockerApplicationRuntime container, boolean mergeErrorStream) {
    myContainer = container;
    myMergeErrorStream = mergeErrorStream;
  }

  /** The container's input is not attached: what is written here is dropped. */
  @Override
  public OutputStream getOutputStream() {
    return OutputStream.nullOutputStream();
  }

  @Override
  public InputStream getInputStream() {
    // The runtime's pipe exists only after startAndAttach, as the factory requires.
    return myContainer.getStdout();
  }

  /** Empty when the error output is merged into the standard output. */
  @Override
  public InputStream getErrorStream() {
    return myMergeErrorStream ? InputStream.nullInputStream() : myContainer.getStderr();
  }

  @Override
  public int waitFor() {
    // A later call returns the stored code without asking the engine again.
    if (myExitCode == null) myExitCode = myContainer.waitForExit();
    return myExitCode;
  }

  @Override
  public int exitValue() {
    // The code is known only through waitFor. Until that has returned, this throws, as
    // Process.exitValue does for a running process.
    if (myExitCode == null) throw new IllegalThreadStateException("The container is still running");
    return myExitCode;
  }

  @Override
  public void destroy() {
    myContainer.kill();
  }

  public static final class Factory {
    private Factory() {
    }

    /** The process of a container after {@link RemoteDockerApplicationRuntime#startAndAttach()}. */
    public static @NotNull RemoteProcess newProcess(@NotNull RemoteDockerApplicationRuntime container, boolean mergeErrorStream) {
      return new DockerExecProcess(container, mergeErrorStream);
    }
  }
}
