/*
 * Checks that a DockerRemoteRequest, prepared into a DockerEnvironment, pulls the image and runs a
 * command in a new container of it on a StandInDockerEngine. The container's recorded Config shows
 * how several inputs are merged into it: the request's options, upload and download roots and port
 * bindings, and the command line's working directory and variables.
 */
package com.intellij.docker.remote.run.target;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.dockerjava.api.DockerClient;
import com.github.dockerjava.core.DefaultDockerClientConfig;
import com.github.dockerjava.core.DockerClientImpl;
import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime;
import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetProgressIndicatorAdapter;
import com.intellij.execution.target.TargetedCommandLineBuilder;
import com.intellij.openapi.progress.ProgressIndicator;
import docker.engine.StandInDockerEngine;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class DockerEnvironmentTest {
  private final StandInDockerEngine engine = new StandInDockerEngine();
  private final DockerClient client = DockerClientImpl.getInstance(DefaultDockerClientConfig.createDefaultConfigBuilder().build(), engine);

  private DockerRemoteRequest request(String options) {
    // The runtime wraps the test's client; the image comes from a supplier and the options are a
    // docker run string.
    return new DockerRemoteRequest(new RemoteDockerRuntime(new DockerCloudConfiguration(), null, client), () -> "busybox:1.36", options);
  }

  /**
   * Builds "echo hello" in /work with A=b and starts it in the environment.
   */
  private Process run(DockerEnvironment environment) throws Exception {
    TargetedCommandLineBuilder commandLine = new TargetedCommandLineBuilder(environment.getRequest());
    commandLine.setExePath("echo");
    commandLine.addParameter("hello");
    commandLine.setWorkingDirectory("/work");
    commandLine.addEnvironmentVariable("A", "b");
    return environment.createProcess(commandLine.build(), new ProgressIndicator() { });
  }

  @Test
  void aPreparedEnvironmentRunsTheCommandInANewContainerOfThePulledImage(@TempDir Path dir) throws Exception {
    DockerRemoteRequest request = request("-e X=1 --rm");
    // An upload root at /work becomes a read-write bind of the local folder.
    request.getUploadVolumes().add(new TargetEnvironment.UploadRoot(dir, new TargetEnvironment.TargetPath.Persistent("/work")));
    // No local port is given, so one is chosen and published as the host port of 8080/tcp.
    request.getTargetPortBindings().add(new TargetEnvironment.TargetPortBinding(null, 8080));
    DockerEnvironment environment = request.prepareEnvironment(new TargetProgressIndicatorAdapter(new ProgressIndicator() { }));

    Process process = run(environment);
    assertEquals("hello\n", new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    assertEquals(0, process.waitFor());

    assertTrue(engine.images.containsKey("busybox:1.36"));
    JsonNode config = engine.containers.values().iterator().next().get("Config");
    assertEquals("busybox:1.36", config.path("Image").asText());
    assertEquals("/work", config.path("WorkingDir").asText());
    // Variables from -e and from the command line both end up in the container.
    assertTrue(config.path("Env").toString().contains("\"A=b\"") && config.path("Env").toString().contains("\"X=1\""), config.toString());
    JsonNode host = config.path("HostConfig");
    assertEquals("[\"" + dir.toAbsolutePath() + ":/work:rw\"]", host.path("Binds").toString());
    int localPort = environment.getTargetPortBindings().values().iterator().next().getLocalEndpoint().getPort();
    assertEquals(String.valueOf(localPort), host.path("PortBindings").path("8080/tcp").get(0).path("HostPort").asText());
    // An unconfined seccomp profile is set, though the options never ask for it.
    assertEquals("[\"seccomp:unconfined\"]", host.path("SecurityOpt").toString());
    assertTrue(host.path("AutoRemove").asBoolean());
  }

  @Test
  void withDownloadRootsRmIsDroppedAndTheContainerIsRemovedOnShutdown(@TempDir Path dir) throws Exception {
    DockerRemoteRequest request = request("--rm");
    // A temporary download root with volume name cache/x is mounted as the named volume cache_x
    // under /tmp/.
    request.getDownloadVolumes().add(new TargetEnvironment.DownloadRoot(dir, new TargetEnvironment.TargetPath.Temporary(null), "cache/x"));
    DockerEnvironment environment = request.prepareEnvironment(new TargetProgressIndicatorAdapter(new ProgressIndicator() { }));
    assertEquals(0, run(environment).waitFor());

    JsonNode host = engine.containers.values().iterator().next().get("Config").path("HostConfig");
    // With download roots, --rm is not passed on. Shutdown removes the container instead,
    // asynchronously, so the test polls up to 100 × 20 ms = 2 s.
    assertFalse(host.path("AutoRemove").asBoolean());
    assertTrue(host.path("Binds").get(0).asText().startsWith("cache_x:/tmp/"), host.toString());
    environment.shutdown();
    for (int i = 0; i < 100 && !engine.containers.isEmpty(); i++) Thread.sleep(20);
    assertTrue(engine.containers.isEmpty());
  }
}
