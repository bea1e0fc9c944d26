/*
 * Checks the container actions of the Docker services view: showing a container's log, showing its
 * processes, and selecting the image a container was built from. A DockerAgentImpl is connected
 * through a custom HTTP client that returns the test's engine, so commands such as container
 * creation go to that engine. select fills the data map that every AnActionEvent reads with the
 * project, the selected runtime and a details node whose tab manager receives the shown content.
 * The log and process actions finish their work later, so those tests poll the tab manager before
 * asserting.
 */
package com.intellij.docker.action;

import com.github.dockerjava.api.model.Image;
import com.github.dockerjava.transport.DockerHttpClient;
import com.intellij.docker.agent.*;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.runtimes.DockerImageRuntimeImpl;
import com.intellij.docker.view.details.DockerContainerLogTab;
import com.intellij.docker.view.DockerServiceViewContributor.DetailsProvidingNode;
import com.intellij.docker.view.details.DockerDeploymentDetails;
import com.intellij.docker.view.details.ITabManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServerNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeNodeSelector;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnection;
import com.intellij.remoteServer.runtime.ServerConnectionManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.ui.content.Content;
import docker.engine.StandInDockerEngine;
import kotlin.jvm.functions.Function0;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ContainerActionsTest {
  private final StandInDockerEngine engine = new StandInDockerEngine();
  /**
   * The listing methods return empty arrays and findImageByIdOrTag returns null, whatever the
   * engine holds.
   */
  private final DockerAgentImpl agent = new DockerAgentImpl() {
    @Override public DockerAgentApplication[] getApplications(boolean showAll) { return new DockerAgentApplication[0]; }
    @Override public DockerAgentContainer[] getContainers() { return new DockerAgentContainer[0]; }
    @Override public DockerAgentImage[] getImages(String imageNameFilter, boolean showAll) { return new DockerAgentImage[0]; }
    @Override public Image findImageByIdOrTag(String idOrTag) { return null; }
    @Override public DockerAgentVolume[] getVolumes() { return new DockerAgentVolume[0]; }
    @Override public DockerAgentNetwork[] getNetworks() { return new DockerAgentNetwork[0]; }
  };
  private final Project project = new Project() { };
  private final ITabManager tabs = new ITabManager();
  /**
   * Data context for event(); select fills it, and one test adds a node selector to it.
   */
  private final Map<String, Object> data = new HashMap<>();

  ContainerActionsTest() {
    // getCustomHttpClient hands the engine to the agent as its HTTP client, alongside the
    // configured URL.
    agent.connect(new DockerAgentConfig() {
      @Override public String getApiUrl() { return "tcp://localhost:2375"; }
      @Override public Function0<DockerHttpClient> getCustomHttpClient() { return () -> engine; }
    }, new DockerCliFacade() { }, new CloudAgentLogger() { }, new CloudAgentErrorHandler() {
      // Any error the agent reports fails the running test at once with its message.
      @Override public void onError(String message) { fail(message); }
    });
  }

  /**
   * A server that has only a name; its configuration is null.
   */
  private record Server(String name) implements RemoteServer<Object> {
    @Override public String getName() { return name; }
    @Override public Object getConfiguration() { return null; }
  }

  /**
   * A deployment with a fixed name, status and runtime, so a test can choose the status an action
   * sees.
   */
  private record SimpleDeployment(String name, DeploymentStatus status, DeploymentRuntime runtime) implements Deployment {
    @Override public String getName() { return name; }
    @Override public DeploymentStatus getStatus() { return status; }
    @Override public DeploymentRuntime getRuntime() { return runtime; }
  }

  /**
   * Puts the project, the runtime and a deployment-target node into the data map. The node's tab
   * manager is the shared tabs, and its server node returns the given server.
   */
  private void select(RemoteServer<?> server, Deployment deployment) {
    data.put("applicationRuntime", deployment.getRuntime());
    data.put(CommonDataKeys.PROJECT.getName(), project);
    data.put("deploymentTarget", new DetailsProvidingNode() {
      @Override public DockerDeploymentDetails getDetails() { return null; }
      @Override public ITabManager getDetailsTabs() { return tabs; }
      @Override public ServerNode getServerNode() { return () -> server; }
      @Override public Object getValue() { return deployment; }
    });
  }

  private AnActionEvent event() {
    // Each call makes a new event with a fresh Presentation, so enabled and visible flags set by
    // one update do not carry into another event.
    return new AnActionEvent(data::get, new Presentation(""));
  }

  private Deployment container(String log) {
    // Creates a busybox container through the agent's client so that it exists in the engine, then
    // registers the log text the engine returns for its ID.
    String id = agent.getDockerClient().createContainerCmd("busybox").exec().getId();
    engine.logs.put(id, log);
    return new SimpleDeployment("box", DeploymentStatus.DEPLOYED, new DockerApplicationRuntime(agent, id, "sha256:abc123"));
  }

  @Test
  void theLogOfTheSelectedContainerIsShownInItsLogTab() throws Exception {
    select(new Server("local"), container("hello from the box\n"));
    DockerContainerLogTab logTab = new DockerContainerLogTab();
    tabs.addTab(logTab);
    new ShowLogAction().actionPerformed(event());
    // Waits up to about two seconds (100 tries of 20 ms) for the log tab to become the selected
    // content, and stops early once it is.
    for (int i = 0; i < 100 && logTab.getContent() != tabs.getContentManager().getSelectedContent(); i++) Thread.sleep(20);
    // awaitLog then waits for the log text itself to arrive.
    logTab.awaitLog();
    assertEquals("hello from the box\n", logTab.getText());
    assertSame(logTab.getContent(), tabs.getContentManager().getSelectedContent());
  }

  @Test
  void theProcessesOfARunningContainerAreShownAsJson() throws Exception {
    select(new Server("local"), container(""));
    AnAction action = new ShowContainerProcessesAction();
    AnActionEvent e = event();
    action.update(e);
    assertTrue(e.getPresentation().isEnabled());
    action.actionPerformed(e);
    Content shown = null;
    // Polls the same way, up to 100 times 20 ms, until any content is selected; shown keeps the
    // last value read.
    for (int i = 0; i < 100 && (shown = tabs.getContentManager().getSelectedContent()) == null; i++) Thread.sleep(20);
    assertNotNull(shown);
    assertEquals("Processes", shown.getDisplayName());
    String json = ((javax.swing.JTextArea)shown.getComponent()).getText();
    assertTrue(json.contains("busybox"));
    // Two matches of either quoted key cut the JSON into three parts; a repeated key would give
    // more.
    assertEquals(3, json.split("\"(Titles|Processes)\"").length, json); // each name once
  }

  @Test
  void processesAreOnlyOfferedForADeployedContainer() {
    // With NOT_DEPLOYED status, update keeps the action visible but disabled.
    select(new Server("local"), new SimpleDeployment("box", DeploymentStatus.NOT_DEPLOYED, new DockerApplicationRuntime(agent, "x", "y")));
    AnActionEvent e = event();
    new ShowContainerProcessesAction().update(e);
    assertTrue(e.getPresentation().isVisible());
    assertFalse(e.getPresentation().isEnabled());
  }

  @Test
  void theImageOfAContainerIsFoundByItsShortId() {
    Server server = new Server("images");
    List<Deployment> deployments = new ArrayList<>();
    // After its sha256: prefix, the ID sha256:abc123def starts with the container's short image ID
    // abc123, while sha256:ffff does not.
    deployments.add(new SimpleDeployment("other", DeploymentStatus.DEPLOYED, new DockerImageRuntimeImpl(agent, "sha256:ffff", Set.of())));
    deployments.add(new SimpleDeployment("busybox:latest", DeploymentStatus.DEPLOYED, new DockerImageRuntimeImpl(agent, "sha256:abc123def", Set.of())));
    // A connection whose only behaviour is listing these deployments; it is registered for the
    // server so the action can look them up.
    ServerConnection<?> connection = () -> deployments;
    ServerConnectionManager.getInstance().addConnection(server, connection);
    List<String> selected = new ArrayList<>();
    // The selector records the name of each node the action asks to select.
    data.put("serversTreeNodeSelector", (ServersTreeNodeSelector)(c, name) -> selected.add(name));
    select(server, new SimpleDeployment("box", DeploymentStatus.DEPLOYED, new DockerApplicationRuntime(agent, "c1", "abc123")));
    new SelectContainerImageAction().actionPerformed(event());
    assertEquals(List.of("busybox:latest"), selected);
  }
}
