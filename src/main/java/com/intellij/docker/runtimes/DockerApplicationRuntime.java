/*
 * Serves one engine container to the services view through the agent's docker-java client. showLog
 * and processesJson run their engine calls on the application executor and return futures.
 * showLog's future yields a pipe that the log callback keeps filling, while processesJson's future
 * yields finished text. deleteContainer acts at once and then marks the runtime deleted.
 */
package com.intellij.docker.runtimes;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.dockerjava.api.async.ResultCallback;
import com.github.dockerjava.api.command.TopContainerResponse;
import com.github.dockerjava.api.model.Frame;
import com.intellij.docker.agent.DockerAgent;
import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;

/** A container of the Docker engine as the services view shows it: its log and its processes. */
public class DockerApplicationRuntime extends DockerDeploymentRuntimeBase {
  /**
   * One mapper is shared by all instances and only writes; a configured ObjectMapper can be used
   * from several threads.
   */
  private static final ObjectMapper JSON = new ObjectMapper();

  private final DockerAgent myAgent;
  private final String myContainerId;
  private final String myImageId;

  public DockerApplicationRuntime(DockerAgent agent, String containerId, String imageId) {
    super(DockerDeploymentStatus.DEPLOYED, null);
    myAgent = agent;
    myContainerId = containerId;
    myImageId = imageId;
  }

  public String getContainerId() {
    return myContainerId;
  }

  public String getImageId() {
    return myImageId;
  }

  /** The container's output and errors so far, as a stream that ends with the log. */
  public CompletableFuture<InputStream> showLog() {
    return CompletableFuture.supplyAsync(() -> {
      try {
        // The 64 KiB buffer bounds how far the log callback can run ahead of the reader; when it
        // is full, the callback's writes wait.
        PipedInputStream pipe = new PipedInputStream(64 * 1024);
        PipedOutputStream out = new PipedOutputStream(pipe);
        // No follow flag is set, so the engine sends the log up to now and then completes, which
        // closes the pipe and ends the reader's stream.
        myAgent.getDockerClient().logContainerCmd(myContainerId).withStdOut(true).withStdErr(true)
          .exec(new ResultCallback.Adapter<Frame>() {
            @Override
            public void onNext(Frame frame) {
              try {
                out.write(frame.getPayload());
              }
              catch (IOException e) {
                // A failed write, such as after the reader has closed the pipe, ends the log the
                // same way an engine error does.
                onError(e);
              }
            }

            @Override
            public void onComplete() {
              // Closing the writing end lets the reader finish with end-of-stream once it has read
              // the buffered bytes.
              closeQuietly();
              super.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
              closeQuietly();
              super.onError(throwable);
            }

            private void closeQuietly() {
              try {
                out.close();
              }
              catch (IOException ignored) {
              }
            }
          });
        // The pipe is returned while frames may still be arriving; the caller reads it while the
        // callback writes.
        return pipe;
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }, AppExecutorUtil.getAppExecutorService());
  }

  /** Removes the container, running or not. */
  public void deleteContainer() {
    myAgent.getDockerClient().removeContainerCmd(myContainerId).withForce(true).exec();
    setStatus(DockerDeploymentStatus.DELETED);
  }

  /** The container's processes, as the engine's top command lists them, in the engine's JSON. */
  public CompletableFuture<String> processesJson() {
    return CompletableFuture.supplyAsync(() -> {
      TopContainerResponse top = myAgent.getDockerClient().topContainerCmd(myContainerId).exec();
      try {
        // The raw rows are written as indented JSON text.
        return JSON.writerWithDefaultPrettyPrinter().writeValueAsString(top.getRawValues());
      }
      catch (JsonProcessingException e) {
        // JsonProcessingException is an IOException, so it is wrapped as unchecked to leave the
        // supplier; the future then fails with it.
        throw new UncheckedIOException(e);
      }
    }, AppExecutorUtil.getAppExecutorService());
  }
}
