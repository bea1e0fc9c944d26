/*
 * Checks the action that creates a container from a selected image: it makes a deployment run
 * configuration for the server and runs it, and the engine ends up with a running container of
 * that image. runOn builds a deployment node and a data context for an image runtime, then
 * performs CreateContainerAction. The tests then read the project's deployment configurations for
 * DockerCloudType and the image tags those configurations carry. The server's configuration points
 * at the engine URL set in the constructor, and the active runtimes manager is cleared after each
 * test.
 */
package com.intellij.docker.action;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerCloudType;
import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.runtimes.DockerImageRuntimeImpl;
import com.intellij.docker.runtimes.DockerRuntimesManagerService;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurationManager;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServerNode;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import docker.engine.StandInDockerEngine;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class CreateContainerActionTest {
  private final Project project = new Project() { };
  private final StandInDockerEngine engine = new StandInDockerEngine();
  private final DockerCloudConfiguration configuration = new DockerCloudConfiguration();
  /**
   * The server is named Docker; imageTagsOf expects each created configuration to refer to it by
   * that name.
   */
  private final RemoteServer<DockerCloudConfiguration> server = new RemoteServer<>() {
    @Override public String getName() { return "Docker"; }
    @Override public DockerCloudConfiguration getConfiguration() { return configuration; }
    @Override public ServerType<DockerCloudConfiguration> getType() { return DockerCloudType.getInstance(); }
  };

  CreateContainerActionTest() throws Exception {
    // serve gives the URL the engine answers on, so the action's deployment talks to this engine.
    configuration.setApiUrl(engine.serve());
  }

  @AfterEach
  void forgetTheEngine() {
    DockerRuntimesManagerService.getInstance().setActiveManager(null);
  }

  private void runOn(DockerImageRuntimeImpl image) {
    // A deployed image deployment that wraps the runtime; it is the value of the selected tree
    // node.
    Deployment deployment = new Deployment() {
      @Override public String getName() { return "image"; }
      @Override public DeploymentStatus getStatus() { return DeploymentStatus.DEPLOYED; }
      @Override public DeploymentRuntime getRuntime() { return image; }
    };
    DeploymentNode node = new DeploymentNode() {
      @Override public ServerNode getServerNode() { return () -> server; }
      @Override public Object getValue() { return deployment; }
    };
    // The data context provides the runtime, the node and the project; a lookup of any other key
    // gets null from the map.
    Map<String, Object> data = new HashMap<>();
    data.put("applicationRuntime", image);
    data.put("deploymentTarget", node);
    data.put(CommonDataKeys.PROJECT.getName(), project);
    new CreateContainerAction().actionPerformed(new AnActionEvent(data::get, new Presentation("")));
  }

  private static String[] imageTagsOf(RunnerAndConfigurationSettings settings) {
    // The created configuration is a deploy-to-server configuration whose deployment part is a
    // DockerDeploymentConfiguration.
    DeployToServerRunConfiguration<?, ?> configuration = (DeployToServerRunConfiguration<?, ?>)settings.getConfiguration();
    assertEquals("Docker", configuration.getServerName());
    return ((DockerDeploymentConfiguration)configuration.getDeploymentConfiguration()).getSeparateImageTags();
  }

  /** The new configuration is run: its deployment creates and starts a container of the image on the server's engine. */
  @Test
  void anImageWithoutAConfigurationGetsANewOneRunByItsOnlyTag() {
    // The runtime is built with no agent, one ID and a single tag.
    runOn(new DockerImageRuntimeImpl(null, "sha256:0123", Set.of("busybox:latest")));
    List<RunnerAndConfigurationSettings> configurations =
      DeploymentConfigurationManager.getInstance(project).getDeploymentConfigurations(DockerCloudType.getInstance());
    assertEquals(1, configurations.size());
    assertArrayEquals(new String[]{"busybox:latest"}, imageTagsOf(configurations.get(0)));
    // The last entry of ProgramRunnerUtil.EXECUTED must be the configuration just created, showing
    // that the action ran it.
    assertSame(configurations.get(0), ProgramRunnerUtil.EXECUTED.get(ProgramRunnerUtil.EXECUTED.size() - 1));
    // Reads a container from the engine, taken here as the one the deployment created and started.
    ObjectNode container = engine.containers.values().iterator().next();
    assertEquals(List.of("busybox:latest", "running"), List.of(container.path("Image").asText(), container.path("State").asText()));
  }

  @Test
  void anUntaggedImageIsRunByItsId() {
    runOn(new DockerImageRuntimeImpl(null, "sha256:4567", Set.of("<none>:<none>")));
    List<RunnerAndConfigurationSettings> configurations =
      DeploymentConfigurationManager.getInstance(project).getDeploymentConfigurations(DockerCloudType.getInstance());
    assertArrayEquals(new String[]{"sha256:4567"}, imageTagsOf(configurations.get(0)));
  }
}
