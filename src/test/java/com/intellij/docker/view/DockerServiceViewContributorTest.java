/*
 * Tests DockerServiceViewContributor's tree nodes for a Docker server connection backed by a
 * DockerAgentImpl connected to a StandInDockerEngine. Nodes are made from Deployment records added
 * to the connection. The tests check which servers are accepted, which nodes can be removed and
 * how a compose application lists its services. They also check that a node's detail tabs survive
 * a refresh, that the log action fills the log tab, and what event polling sends.
 */
package com.intellij.docker.view;

import com.github.dockerjava.api.model.Image;
import com.github.dockerjava.transport.DockerHttpClient;
import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.DockerIcons;
import com.intellij.docker.DockerPluginDisposable;
import com.intellij.docker.DockerServerRuntimeInstance;
import com.intellij.docker.agent.*;
import com.intellij.docker.agent.cli.communicator.DockerCliFacade;
import com.intellij.docker.runtimes.*;
import com.intellij.execution.services.ServiceEventListener;
import com.intellij.execution.services.ServiceViewLazyContributor;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.ServerConnectionImpl;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.ui.content.ContentFactory;
import com.intellij.docker.view.details.ITabManager;
import com.intellij.docker.view.details.DockerContainerLogTab;
import com.intellij.docker.action.ShowLogAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import docker.engine.StandInDockerEngine;
import kotlin.jvm.functions.Function0;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import javax.swing.JLabel;

import static org.junit.jupiter.api.Assertions.*;

class DockerServiceViewContributorTest {
  private final StandInDockerEngine engine = new StandInDockerEngine();
  /**
   * Listing methods are stubbed out; the tests build the runtimes they need themselves.
   */
  private final DockerAgentImpl agent = new DockerAgentImpl() {
    @Override public DockerAgentApplication[] getApplications(boolean showAll) { return new DockerAgentApplication[0]; }
    @Override public DockerAgentContainer[] getContainers() { return new DockerAgentContainer[0]; }
    @Override public DockerAgentImage[] getImages(String imageNameFilter, boolean showAll) { return new DockerAgentImage[0]; }
    @Override public Image findImageByIdOrTag(String idOrTag) { return null; }
    @Override public DockerAgentVolume[] getVolumes() { return new DockerAgentVolume[0]; }
    @Override public DockerAgentNetwork[] getNetworks() { return new DockerAgentNetwork[0]; }
  };
  private final DockerPluginDisposable pluginDisposable = new DockerPluginDisposable();
  /**
   * Every service request gets the plugin disposable; asking for any other class fails in the
   * cast.
   */
  private final Project project = new Project() {
    @Override public <T> T getService(Class<T> serviceClass) { return serviceClass.cast(pluginDisposable); }
  };
  /**
   * Wraps the connected agent; its modification tracker drives the events checked in the polling
   * test.
   */
  private final DockerServerRuntimeInstance instance =
    new DockerServerRuntimeInstance(agent, new DockerRuntimesCache(new DockerRuntimeContext(new com.intellij.docker.DockerCloudConfiguration())));
  private final ServerConnectionImpl<?> connection = new ServerConnectionImpl<>(instance);
  /**
   * The server node only supplies the project; its value is null.
   */
  private final ServersTreeStructure.RemoteServerNode serverNode = new ServersTreeStructure.RemoteServerNode() {
    @Override public Project getProject() { return project; }
    @Override public Object getValue() { return null; }
  };
  private final DockerServiceViewContributor contributor = new DockerServiceViewContributor();

  /**
   * Connects the agent with the engine as its HTTP client; any reported error fails the test at
   * construction.
   */
  DockerServiceViewContributorTest() {
    agent.connect(new DockerAgentConfig() {
      @Override public String getApiUrl() { return "tcp://localhost:2375"; }
      @Override public Function0<DockerHttpClient> getCustomHttpClient() { return () -> engine; }
    }, new DockerCliFacade() { }, new CloudAgentLogger() { }, new CloudAgentErrorHandler() {
      @Override public void onError(String message) { fail(message); }
    });
  }

  /**
   * A deployment that always reports DEPLOYED and hands back the given runtime.
   */
  private record SimpleDeployment(String name, DeploymentRuntime runtime) implements Deployment {
    @Override public String getName() { return name; }
    @Override public DeploymentStatus getStatus() { return DeploymentStatus.DEPLOYED; }
    @Override public DeploymentRuntime getRuntime() { return runtime; }
  }

  /**
   * Adds the deployment to the connection before building its node, so the connection lists it
   * too.
   */
  private AbstractTreeNode<?> nodeOf(String name, DeploymentRuntime runtime) {
    Deployment deployment = new SimpleDeployment(name, runtime);
    connection.getDeployments().add(deployment);
    return contributor.createDeploymentNode(connection, serverNode, deployment);
  }

  /**
   * A null remover means the view offers no way to remove the node.
   */
  private Runnable removerOf(AbstractTreeNode<?> node) {
    return contributor.createNodeContributor(node).getViewDescriptor(project).getRemover();
  }

  @Test
  void onlyDockerServersAreShown() {
    RemoteServer<Object> docker = new RemoteServer<>() {
      @Override public String getName() { return "Docker"; }
      @Override public Object getConfiguration() { return null; }
      // Resolves the registered server type with id docker; the raw cast is needed to fit
      // ServerType<Object>.
      @SuppressWarnings({"unchecked", "rawtypes"})
      @Override public ServerType<Object> getType() { return (ServerType)ServerType.EP_NAME.findFirstSafe(type -> type.getId().equals("docker")); }
    };
    RemoteServer<Object> other = new RemoteServer<>() {
      @Override public String getName() { return "Other"; }
      @Override public Object getConfiguration() { return null; }
      @Override public ServerType<Object> getType() {
        // A server type with any other id is refused.
        return new ServerType<>("other") {
          @Override public ServerConnector<?> createConnector(Object configuration) { return null; }
        };
      }
    };
    assertTrue(contributor.accept(docker));
    assertFalse(contributor.accept(other));
  }

  @Test
  void aVolumeIsRemovedFromTheEngineButAPredefinedNetworkIsKept() {
    engine.volumes.put("data", "local");
    // Running the volume node's remover deletes the volume from the engine.
    removerOf(nodeOf("data", new DockerVolumeRuntime(agent, "data"))).run();
    assertFalse(engine.volumes.containsKey("data"));
    // bridge is a predefined network, so its node gets no remover at all.
    assertNull(removerOf(nodeOf("bridge", new DockerNetworkRuntime(agent, "bridge", null))));
  }

  @Test
  void aComposeApplicationShowsItsServicesButNotItsRemovedContainers() {
    ComposeApplicationRuntime application = new ComposeApplicationRuntime(
      new DockerRuntimeContext(new com.intellij.docker.DockerCloudConfiguration()), "shop");
    AbstractTreeNode<?> applicationNode = nodeOf("shop", application);
    nodeOf("shop-web", new ComposeServiceRuntime(agent, application, "web", List.of("c1")));
    // A container marked DELETED in an instance initializer, whose parent is the application.
    nodeOf("shop-old", new DockerDeployedContainerRuntime(agent, "c0", "sha256:1") {
      { setStatus(DockerDeploymentStatus.DELETED); }
      @Override public DeploymentRuntime getParent() { return application; }
    });
    // The application node's contributor builds its children lazily.
    assertInstanceOf(ServiceViewLazyContributor.class, contributor.createNodeContributor(applicationNode));
    ServersTreeStructure.DeploymentNodeImpl applicationTreeNode = (ServersTreeStructure.DeploymentNodeImpl)applicationNode;
    // A compose application uses the containers-list icon.
    assertSame(DockerIcons.ContainersList_2, applicationTreeNode.getPresentation().getIcon(false));
    List<? extends AbstractTreeNode<?>> children = List.copyOf(applicationNode.getChildren());
    // Of the two children registered, only the service web shows; the deleted container is left
    // out.
    assertEquals(1, children.size());
    assertEquals("web", ((ServersTreeStructure.DeploymentNodeImpl)children.get(0)).getPresentation().getPresentableText());
  }

  @Test
  void aNodeKeepsItsDetailsAcrossRefreshesAndSelectsTheLogTab() {
    DockerApplicationRuntime container = new DockerApplicationRuntime(agent, "c1", "sha256:1");
    var node = (DockerServiceViewContributor.DetailsProvidingNode)nodeOf("web", container);
    ITabManager tabs = node.getDetailsTabs();
    JLabel processes = new JLabel("processes");
    tabs.getContentManager().addContent(ContentFactory.SERVICE.getInstance().createContent(new JLabel("log"), "Log", false));
    tabs.getContentManager().addContent(ContentFactory.SERVICE.getInstance().createContent(processes, "Processes", false));
    // A new node for the same name and runtime, as a refresh would make, reuses the same detail
    // tabs.
    var refreshed = (DockerServiceViewContributor.DetailsProvidingNode)nodeOf("web", container);
    assertSame(tabs, refreshed.getDetailsTabs());
    // Selects the tab named Processes, so the details show its component first.
    contributor.selectLog((AbstractTreeNode<?>)refreshed, "Processes");
    assertSame(processes, refreshed.getDetails().show().getComponent(0));
  }

  @Test
  void theLogActionShowsTheLogOfAContainerNodeOfTheView() throws Exception {
    // The container must exist in the engine, which answers log requests for it with the text put
    // below.
    String id = agent.getDockerClient().createContainerCmd("busybox").exec().getId();
    engine.logs.put(id, "hello from the box\n");
    DockerApplicationRuntime container = new DockerApplicationRuntime(agent, id, "sha256:1");
    AbstractTreeNode<?> node = nodeOf("box", container);
    // The action reads the runtime, the tree node and the project from the event's data context,
    // built here from a map.
    Map<String, Object> data = Map.of("applicationRuntime", container, "deploymentTarget", node, CommonDataKeys.PROJECT.getName(), project);
    new ShowLogAction().actionPerformed(new AnActionEvent(data::get, new Presentation("")));
    ITabManager tabs = ((DockerServiceViewContributor.DetailsProvidingNode)node).getDetailsTabs();
    DockerContainerLogTab logTab = (DockerContainerLogTab)tabs.findTab(tab -> tab instanceof DockerContainerLogTab);
    // Selection happens asynchronously; wait up to 100 × 20 ms = 2 s for the log tab to be
    // selected, then for its log to load.
    for (int i = 0; i < 100 && logTab.getContent() != tabs.getContentManager().getSelectedContent(); i++) Thread.sleep(20);
    logTab.awaitLog();
    assertEquals("hello from the box\n", logTab.getText());
  }

  @Test
  void pollingSendsAFullEventOnlyAfterTheEngineChanged() {
    // The first event after creation is a full children change.
    assertEquals(ServiceEventListener.EventType.SERVICE_CHILDREN_CHANGED, contributor.createDeploymentsChangedEvent(connection).type);
    ServiceEventListener.ServiceEvent unchanged = contributor.createDeploymentsChangedEvent(connection);
    // With no engine change since, the next event only resets the polling target.
    assertEquals(ServiceEventListener.EventType.RESET, unchanged.type);
    assertSame(ServiceEventListener.POLLING_RESET_TARGET, unchanged.target);
    // Bumping the instance's modification count makes the next event a full one again.
    instance.getModificationTracker().incModificationCount();
    assertEquals(ServiceEventListener.EventType.SERVICE_CHILDREN_CHANGED, contributor.createDeploymentsChangedEvent(connection).type);
  }
}
