/*
 * Checks what a connected Docker server lists and how an image push reaches the engine. connect
 * builds a server configuration from an API URL, gets a connection from ServerConnectionManager
 * and connects it. The deployments the connection then exposes are mapped by name and checked for
 * containers, images, networks and volumes with their runtime types. The push action runs on an
 * AnActionEvent whose data context supplies the project and the image runtime, and the requests
 * logged by the engine are matched afterwards. Connecting sets a process-wide active runtimes
 * manager, so it is cleared after each test.
 */
package com.intellij.docker;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.docker.action.PushImageAction;
import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.runtimes.DockerImageRuntime;
import com.intellij.docker.runtimes.DockerNetworkRuntime;
import com.intellij.docker.runtimes.DockerRuntimesManagerService;
import com.intellij.docker.runtimes.DockerVolumeRuntime;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.ServerConnectionImpl;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnectionManager;
import docker.engine.StandInDockerEngine;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class DockerCloudTypeTest {
  /**
   * A fresh engine for each test instance. Its maps seed the objects the engine reports, and
   * requests records each call it receives.
   */
  private final StandInDockerEngine engine = new StandInDockerEngine();

  private ServerConnectionImpl<?> connect(String apiUrl) {
    DockerCloudConfiguration configuration = new DockerCloudConfiguration();
    configuration.setApiUrl(apiUrl);
    // An anonymous server whose type is DockerCloudType, so the connection manager creates a
    // Docker connection for it.
    RemoteServer<DockerCloudConfiguration> server = new RemoteServer<>() {
      @Override public String getName() { return "Docker"; }
      @Override public DockerCloudConfiguration getConfiguration() { return configuration; }
      @Override public ServerType<DockerCloudConfiguration> getType() { return DockerCloudType.getInstance(); }
    };
    ServerConnectionImpl<?> connection = (ServerConnectionImpl<?>)ServerConnectionManager.getInstance().getOrCreateConnection(server);
    // connect is called explicitly; getDeployments below reads what this connection found.
    connection.connect();
    return connection;
  }

  @AfterEach
  void forgetTheEngine() {
    DockerRuntimesManagerService.getInstance().setActiveManager(null);
  }

  @Test
  void aConnectedServerListsTheEngineRuntimesAndItsImagesArePushed() throws Exception {
    engine.images.put("localhost:5000/app:1.2", "sha256:abc");
    engine.volumes.put("data", "local");
    // The container carries compose project and service labels, which later give the status
    // DEPLOYED for project shop and service web. Its Names entry has a leading slash that the
    // deployment name drops.
    engine.containers.put("c1", new ObjectMapper().createObjectNode().put("Id", "c1").put("Image", "app").put("ImageID", "sha256:abc")
      .put("State", "running").<ObjectNode>set("Names", new ObjectMapper().createArrayNode().add("/shop-web-1"))
      .set("Labels", new ObjectMapper().createObjectNode().put("com.docker.compose.project", "shop").put("com.docker.compose.service", "web")));
    ServerConnectionImpl<?> connection = connect(engine.serve());

    Map<String, Deployment> deployments =
      connection.getDeployments().stream().collect(Collectors.toMap(Deployment::getName, Function.identity()));
    // The predefined networks bridge, host and none appear, although only one image, one volume
    // and one container were seeded.
    assertEquals(Set.of("shop-web-1", "localhost:5000/app:1.2", "bridge", "host", "none", "data"), deployments.keySet());
    assertEquals("c1", ((DockerApplicationRuntime)deployments.get("shop-web-1").getRuntime()).getContainerId());
    assertInstanceOf(DockerVolumeRuntime.class, deployments.get("data").getRuntime());
    assertTrue(((DockerNetworkRuntime)deployments.get("bridge").getRuntime()).isPredefined());
    DockerImageRuntime image = (DockerImageRuntime)deployments.get("localhost:5000/app:1.2").getRuntime();

    Project project = new Project() { };
    new PushImageAction().actionPerformed(new AnActionEvent(
      id -> id.equals(CommonDataKeys.PROJECT.getName()) ? project : id.equals("applicationRuntime") ? image : null, new Presentation()));
    // The push sends a tag request for the image ID and a push request for the repository. The tag
    // is passed as a query parameter, and the slash in the repository name is encoded as %2F. The
    // request log serves as the failure message.
    assertTrue(engine.requests.stream().anyMatch(it -> it.matches("POST /v1\\.40/images/sha256:abc/tag\\?.*")), engine.requests.toString());
    assertTrue(engine.requests.stream().anyMatch(it -> it.startsWith("POST /v1.40/images/localhost:5000%2Fapp/push?tag=1.2")), engine.requests.toString());
    assertEquals(DockerRuntimesManagerService.ComposeServiceStatus.DEPLOYED,
                 DockerRuntimesManagerService.getInstance().getActiveManager().findComposeServiceStatus("shop", "web"));
  }

  @Test
  void aConnectionToNoEngineListsNothing() {
    // Nothing answers at this URL, so connecting yields no runtime instance, no deployments and no
    // active manager.
    ServerConnectionImpl<?> connection = connect("tcp://127.0.0.1:1");
    assertNull(connection.getServerRuntimeInstance());
    assertTrue(connection.getDeployments().isEmpty());
    assertNull(DockerRuntimesManagerService.getInstance().getActiveManager());
  }
}
