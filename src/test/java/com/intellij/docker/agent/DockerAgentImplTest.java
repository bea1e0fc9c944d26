/*
 * Drives DockerAgentImpl against a StandInDockerEngine, which the agent uses as its HTTP client,
 * through connecting, container lookup, image pull, registry sign-in and disconnecting. The
 * engine's recorded requests show which API version the agent settled on. Every error the agent
 * reports lands in the shared errors list, so the tests can check both what was sent and what was
 * reported.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.model.Image;
import com.github.dockerjava.transport.DockerHttpClient;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import docker.engine.StandInDockerEngine;
import kotlin.jvm.functions.Function0;
import org.junit.jupiter.api.Test;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DockerAgentImplTest {
  private final StandInDockerEngine engine = new StandInDockerEngine();
  private final List<String> errors = new ArrayList<>();
  /**
   * The listing methods are stubbed to return nothing, so the tests run only the connection,
   * lookup, pull, auth and volume code.
   */
  private final DockerAgentImpl agent = new DockerAgentImpl() {
    @Override public DockerAgentApplication[] getApplications(boolean showAll) { return new DockerAgentApplication[0]; }
    @Override public DockerAgentContainer[] getContainers() { return new DockerAgentContainer[0]; }
    @Override public DockerAgentImage[] getImages(String imageNameFilter, boolean showAll) { return new DockerAgentImage[0]; }
    @Override public Image findImageByIdOrTag(String idOrTag) { return null; }
    @Override public DockerAgentVolume[] getVolumes() { return new DockerAgentVolume[0]; }
    @Override public DockerAgentNetwork[] getNetworks() { return new DockerAgentNetwork[0]; }
  };

  /**
   * Points the agent at a TCP URL but supplies the engine as a custom HTTP client, so the requests
   * reach the engine object.
   */
  private void connect() {
    connect(new DockerAgentConfig() {
      @Override public String getApiUrl() { return "tcp://localhost:2375"; }
      @Override public Function0<DockerHttpClient> getCustomHttpClient() { return () -> engine; }
    });
  }

  private void connect(DockerAgentConfig config) {
    CloudAgentErrorHandler errorHandler = new CloudAgentErrorHandler() {
      @Override public void onError(String message) { errors.add(message); }
    };
    agent.connect(config, new DockerCliFacade() { }, new CloudAgentLogger() { }, errorHandler);
  }

  /**
   * Registry credentials for localhost:5000; the engine checks them against its registryUsers map.
   */
  private static DockerAuthConfig auth(String user, String password) {
    return new DockerAuthConfig() {
      @Override public String getUsername() { return user; }
      @Override public String getPassword() { return password; }
      @Override public String getEmail() { return null; }
      @Override public String getServerAddress() { return "localhost:5000"; }
    };
  }

  @Test
  void connectsFindsContainersPullsAndSignsIn() throws Exception {
    connect();
    assertTrue(agent.isConnected(), errors.toString());
    String id = agent.getDockerClient().createContainerCmd("busybox").exec().getId();
    // A 12-character prefix of the full id is enough to find the container, while an id matching
    // none gives null.
    assertNotNull(agent.findContainer(id.substring(0, 12)));
    assertNull(agent.findContainer("ffffffffffff"));

    List<String> steps = new ArrayList<>();
    boolean[] done = new boolean[1];
    OngoingProcess pull = agent.pullImage(new DockerAgentRepositoryConfig() {
      @Override public DockerAuthConfig getAuthConfig() { return null; }
      @Override public String getQualifiedRepository() { return "busybox"; }
      @Override public String getTag() { return null; }
    }, new DockerAgentProgressCallback() {
      @Override public void step(String status) { steps.add(status); }
      @Override public void succeeded() { done[0] = true; }
      @Override public void failed(String message) { steps.add("failed: " + message); }
    });
    assertNotNull(pull);
    // The pull runs asynchronously; wait up to 250 × 20 ms = 5 s for succeeded().
    for (int i = 0; i < 250 && !done[0]; i++) Thread.sleep(20);
    assertTrue(done[0], steps.toString());
    // The last progress status is the engine's final pull message, with the missing tag read as
    // latest.
    assertEquals("Status: Downloaded newer image for busybox:latest", steps.get(steps.size() - 1));
    ((java.io.Closeable)pull).close();

    engine.registryUsers.put("dev", "secret");
    agent.imageRegistryAuth(auth("dev", "secret"));
    assertEquals(List.of(), errors);
    agent.disconnect();
    assertFalse(agent.isConnected());
  }

  @Test
  void newerEngineApiIsUsedAtTheHighestVersionTheClientKnows() {
    // The engine offers 1.43, above what the client knows, so requests are made at 1.40 instead.
    engine.apiVersion = "1.43";
    connect();
    agent.findContainer("abc");
    assertTrue(engine.requests.get(engine.requests.size() - 1).startsWith("GET /v1.40/containers/json"), engine.requests.toString());
  }

  @Test
  void olderEngineApiIsKept() {
    // An engine older than the client's highest version keeps its own version, 1.30, in the
    // request paths.
    engine.apiVersion = "1.30";
    connect();
    agent.findContainer("abc");
    assertTrue(engine.requests.get(engine.requests.size() - 1).startsWith("GET /v1.30/"), engine.requests.toString());
  }

  @Test
  void missingSocketIsReportedAsCannotConnect() {
    // The engine fails requests with FileNotFoundException, which comes back as one cannot-connect
    // message naming the configured URL.
    engine.down = new FileNotFoundException("/var/run/docker.sock");
    connect();
    assertFalse(agent.isConnected());
    assertEquals(List.of("Cannot connect to the Docker engine at tcp://localhost:2375"), errors);
  }

  @Test
  void engineNotListeningIsReported() throws Exception {
    int port;
    // Binding to port 0 picks a free port; closing the socket leaves that port with no listener.
    try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    // A lambda works as DockerAgentConfig, so getApiUrl is its only abstract method; no custom
    // HTTP client is supplied here.
    connect(() -> "tcp://127.0.0.1:" + port);
    assertFalse(agent.isConnected());
    assertEquals(1, errors.size(), errors.toString());
  }

  @Test
  void wrongRegistryPasswordAndMissingVolumeAreReported() {
    connect();
    engine.registryUsers.put("dev", "secret");
    agent.imageRegistryAuth(auth("dev", "wrong"));
    agent.removeVolume("nothing");
    // A rejected password and the removal of an unknown volume each add one error, and neither
    // throws.
    assertEquals(2, errors.size(), errors.toString());
  }
}
