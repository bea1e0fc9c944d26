/*
 * Plugs Docker servers into the IDE's Services view by extending the remote-servers contributor,
 * accepting only servers of the Docker cloud type and supplying Docker action groups and a delete
 * provider. Deployment nodes get their details component from a per-project details manager, which
 * is created on first use and removed from the map when the plugin's project disposable is
 * disposed. Node contributors choose lazy child loading for runtimes that can have children. Node
 * descriptors derive navigation, file, removal and visibility from the deployment's runtime. On
 * polling, a modification-tracker token lets the contributor send a reset event instead of a full
 * deployments-changed event when the check reports no change.
 */
package com.intellij.docker.view;

import com.intellij.docker.DockerCloudType;
import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.DockerIcons;
import com.intellij.docker.DockerPluginDisposable;
import com.intellij.docker.DockerServerRuntimeInstance;
import com.intellij.docker.action.DockerActionUtils;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.runtimes.ComposeApplicationRuntime;
import com.intellij.docker.runtimes.ComposeServiceRuntime;
import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.runtimes.DockerDeployedContainerRuntime;
import com.intellij.docker.runtimes.DockerDeployingDeploymentRuntime;
import com.intellij.docker.runtimes.DockerDeploymentRuntimeBase;
import com.intellij.docker.runtimes.DockerFailedDeploymentRuntime;
import com.intellij.docker.runtimes.DockerImageRuntime;
import com.intellij.docker.runtimes.DockerNetworkRuntime;
import com.intellij.docker.runtimes.DockerParentRuntime;
import com.intellij.docker.runtimes.DockerRuntimeBase;
import com.intellij.docker.runtimes.DockerVolumeRuntime;
import com.intellij.docker.view.details.DockerDeploymentDetails;
import com.intellij.docker.view.details.DockerDeploymentDetailsManager;
import com.intellij.docker.view.details.ITabManager;
import com.intellij.execution.services.ServiceEventListener;
import com.intellij.execution.services.ServiceViewDescriptor;
import com.intellij.execution.services.ServiceViewLazyContributor;
import com.intellij.execution.services.ServiceViewLocatableDescriptor;
import com.intellij.execution.services.ServiceViewManager;
import com.intellij.execution.services.SimpleServiceViewDescriptor;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.ServerConnectionImpl;
import com.intellij.remoteServer.impl.runtime.ui.RemoteServersServiceViewContributor;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure.DeploymentNodeImpl;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnection;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.util.ApplicationActionUtils;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ConcurrentFactoryMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.util.ObjectUtils.tryCast;

public final class DockerServiceViewContributor extends RemoteServersServiceViewContributor implements ServiceViewLazyContributor {
  /**
   * Shared by the root descriptor and, through getActionGroups, by every node descriptor, so the
   * whole Docker subtree uses the same toolbar, top toolbar and popup groups.
   */
  private final static ActionGroups DOCKER_ACTION_GROUPS = new ActionGroups(
    "Docker.RemoteServersViewToolbar",
    "Docker.RemoteServersViewToolbar.Top",
    "Docker.RemoteServersViewPopup");

  /**
   * Answers only the delete-element key, building a new delete provider on each request; every
   * other key returns null and is left to other providers.
   */
  private final static DataProvider DATA_PROVIDER = key -> {
    if (PlatformDataKeys.DELETE_ELEMENT_PROVIDER.is(key)) {
      return new DockerServiceViewDeleteProvider();
    }
    return null;
  };

  /**
   * One descriptor for the root Docker entry, returned for every project because getViewDescriptor
   * ignores its argument.
   */
  private final static ServiceViewDescriptor CONTRIBUTOR_DESCRIPTOR = new SimpleServiceViewDescriptor(
    DockerBundle.message("DockerServiceViewContributor.contributor.descriptor.name"), DockerIcons.Docker) {
    @Override
    public @NotNull DataProvider getDataProvider() {
      return DATA_PROVIDER;
    }

    @Override
    public ActionGroup getToolbarActions() {
      return DockerServiceViewContributor.getToolbarActions(DOCKER_ACTION_GROUPS);
    }

    @Override
    public ActionGroup getPopupActions() {
      return DockerServiceViewContributor.getPopupActions(DOCKER_ACTION_GROUPS);
    }
  };

  /**
   * Computes a manager on the first get for a project via createDeploymentDetailsManager; the
   * entry lives until that project's plugin disposable removes it.
   */
  private final Map<Project, DockerDeploymentDetailsManager> myDeploymentContentManagers =
    ConcurrentFactoryMap.createMap((project) -> createDeploymentDetailsManager(project));
  /**
   * Stays null until the first Docker connection with a tracker reaches
   * createDeploymentsChangedEvent; one token serves every connection handled by this contributor.
   */
  private DockerServerRuntimeInstance.TokenModificationTracker.Token myDeploymentsChangesToken;

  public @NotNull ServiceViewDescriptor getViewDescriptor(@NotNull Project project) {
    return CONTRIBUTOR_DESCRIPTOR;
  }

  @Override
  public boolean accept(@NotNull RemoteServer<?> server) {
    return server.getType().equals(DockerCloudType.getInstance());
  }

  /**
   * Selects the node in the Services view first, and only once that selection succeeds switches a
   * Docker deployment node to the details tab named logName; other node types are just selected.
   */
  public void selectLog(@NotNull AbstractTreeNode<?> deploymentNode, @NotNull String logName) {
    ServiceViewManager.getInstance(deploymentNode.getProject())
      .select(deploymentNode, DockerServiceViewContributor.class, true, true)
      .onSuccess(o -> {
        DockerServiceViewContributor.DockerDeploymentNode dockerDeploymentNode =
          ObjectUtils.tryCast(deploymentNode, DockerDeploymentNode.class);
        if (dockerDeploymentNode != null) {
          dockerDeploymentNode.selectDetailsTab(logName);
        }
      });
  }

  @Override
  public @NotNull ActionGroups getActionGroups() {
    return DOCKER_ACTION_GROUPS;
  }

  @Override
  public AbstractTreeNode<?> createDeploymentNode(ServerConnection<?> connection, ServersTreeStructure.RemoteServerNode serverNode, Deployment deployment) {
    // Throws NullPointerException if the server node has no project.
    Project project = Objects.requireNonNull(serverNode.getProject());
    // A disposed project skips the map, so no manager is created and no disposer is registered for
    // it; the node's details provider always yields null.
    if (project.isDisposed()) {
      return new DockerDeploymentNode(project, connection, serverNode, deployment, this, DeploymentDetailsProvider.NO_DETAILS);
    }
    DockerDeploymentDetailsManager deploymentContentManager = myDeploymentContentManagers.get(project);
    // Refreshes the manager's content for this deployment before the node is built, so a later
    // details lookup sees current data.
    deploymentContentManager.updateContent(deployment);
    // The method reference defers the lookup until the node's getDetails runs.
    return new DockerDeploymentNode(project, connection, serverNode, deployment, this, deploymentContentManager::getDeploymentDetails);
  }

  @Override
  protected @NotNull RemoteServerNodeServiceViewContributor createNodeContributor(@NotNull AbstractTreeNode<?> node) {
    // A null at any step (not a DeploymentNodeImpl, no runtime, or a non-Docker runtime) gives
    // null, which falls into the else branch.
    var appRuntime = Optional.of(node)
      .map(it -> tryCast(it, DeploymentNodeImpl.class))
      .map(DeploymentNodeImpl::getDeployment)
      .map(Deployment::getRuntime)
      .map(it -> tryCast(it, DockerRuntimeBase.class))
      .orElse(null);
    if (appRuntime instanceof DockerParentRuntime) {
      // A compose service that reports no containers gets the plain contributor even though its
      // runtime is a parent runtime.
      if (appRuntime instanceof ComposeServiceRuntime && !((ComposeServiceRuntime)appRuntime).isContainsContainers()) {
        return new DockerNodeServiceViewContributor(this, node);
      }
      // only this type of nodes can have children, e.g. compose
      return new DockerNodeLazyServiceViewContributor(this, node);
    }
    else {
      // in other cases - docker runtimes do not have children
      return new DockerNodeServiceViewContributor(this, node);
    }
  }

  @Override
  protected @NotNull ServiceEventListener.ServiceEvent createDeploymentsChangedEvent(@NotNull ServerConnection<?> connection) {
    // Assumes the implementation class; any other connection type throws ClassCastException.
    ServerConnectionImpl<?> connectionImpl = (ServerConnectionImpl<?>)connection;

    final var tracker = Optional.ofNullable(connectionImpl.getServerRuntimeInstance())
      .map(it -> tryCast(it, DockerServerRuntimeInstance.class))
      .map(DockerServerRuntimeInstance::getModificationTracker)
      .orElse(null);
    if (tracker != null) {
      if (myDeploymentsChangesToken == null) {
        myDeploymentsChangesToken = tracker.createToken();
      }
      // The returned flag picks the event: false yields a RESET aimed at the polling reset target
      // rather than the superclass's deployments-changed event.
      boolean hasActualChanges = tracker.checkAndUpdateToken(myDeploymentsChangesToken);
      if (!hasActualChanges) {
        return ServiceEventListener.ServiceEvent.createEvent(ServiceEventListener.EventType.RESET,
                                                             ServiceEventListener.POLLING_RESET_TARGET,
                                                             this.getClass());
      }
    }

    // Reached when the check reported changes or when the connection has no Docker runtime
    // instance or tracker.
    return super.createDeploymentsChangedEvent(connection);
  }

  /**
   * Factory behind the map; the registered disposer only removes the entry, so a later get for the
   * same project builds a fresh manager.
   */
  private DockerDeploymentDetailsManager createDeploymentDetailsManager(@NotNull Project project) {
    DockerDeploymentDetailsManager deploymentContentManager = new DockerDeploymentDetailsManager(project);
    Disposer.register(DockerPluginDisposable.getInstance(project),
                      () -> myDeploymentContentManagers.remove(project));
    return deploymentContentManager;
  }

  /**
   * Node contributor whose descriptor is a DockerNodeDescriptor using the root contributor's
   * action groups.
   */
  private static class DockerNodeServiceViewContributor extends RemoteServerNodeServiceViewContributor {

    DockerNodeServiceViewContributor(@NotNull RemoteServersServiceViewContributor rootContributor,
                                     @NotNull AbstractTreeNode<?> node) {
      super(rootContributor, node);
    }

    @Override
    public @NotNull ServiceViewDescriptor getViewDescriptor(@NotNull Project project) {
      return new DockerNodeDescriptor(asService(), getRootContributor().getActionGroups());
    }
  }

  /**
   * Same descriptor as its parent; the extra lazy-contributor interface is the only difference and
   * marks nodes that may have children.
   */
  private static class DockerNodeLazyServiceViewContributor extends DockerNodeServiceViewContributor implements ServiceViewLazyContributor {
    DockerNodeLazyServiceViewContributor(@NotNull RemoteServersServiceViewContributor rootContributor,
                                         @NotNull AbstractTreeNode<?> node) {
      super(rootContributor, node);
    }
  }

  /**
   * Descriptor for a single Docker node, resolving what it offers from the runtime behind the
   * node's deployment.
   */
  private static class DockerNodeDescriptor extends RemoteServerNodeDescriptor implements ServiceViewLocatableDescriptor {

    DockerNodeDescriptor(@NotNull AbstractTreeNode<?> node,
                         @NotNull ActionGroups actionGroups) {
      super(node, actionGroups);
    }

    @Override
    public void onNodeSelected() {
      super.onNodeSelected();
      AbstractTreeNode<?> node = getNode();
      // Sets the flag that makes the node's later updates refresh its details component.
      if (node instanceof DockerDeploymentNode) {
        ((DockerDeploymentNode) node).setShowDetails();
      }
    }

    @Override
    public @Nullable Navigatable getNavigatable() {
      AbstractTreeNode<?> node = getNode();
      // Only deployment nodes can navigate, and only when they belong to a project.
      if (!(node instanceof DeploymentNode)) return null;

      Project project = node.getProject();
      if (project == null) return null;

      DockerRuntimeBase appRuntime = ApplicationActionUtils.getApplicationRuntime((DeploymentNode)node, DockerRuntimeBase.class);
      // When no DockerRuntimeBase runtime is found, a failed-deployment runtime is tried before
      // giving up.
      if (appRuntime == null) {
        DockerFailedDeploymentRuntime failedAppRuntime = ApplicationActionUtils.getApplicationRuntime((DeploymentNode)node, DockerFailedDeploymentRuntime.class);
        if (failedAppRuntime != null) {
          return failedAppRuntime.computeNavigatable(project);
        }
        return null;
      }
      return appRuntime.computeNavigatable(project);
    }

    @Override
    public @Nullable VirtualFile getVirtualFile() {
      AbstractTreeNode<?> node = getNode();
      if (!(node instanceof DeploymentNode)) return null;

      DockerRuntimeBase appRuntime = ApplicationActionUtils.getApplicationRuntime((DeploymentNode)node, DockerRuntimeBase.class);
      if (appRuntime == null) return null;

      // The project passed here may be null, since unlike getNavigatable this method does not
      // check it.
      return appRuntime.computeVirtualFile(node.getProject());
    }

    @Override
    public @Nullable Runnable getRemover() {
      // A remover from the superclass takes precedence over every Docker-specific case below.
      Runnable parentRemover = super.getRemover();
      if (parentRemover != null) return parentRemover;

      AbstractTreeNode<?> node = getNode();
      if (!(node instanceof DeploymentNode)) {
        return null;
      }
      Deployment deployment = ApplicationActionUtils.getDeployment((DeploymentNode)node);
      // A failed container deployment is first marked DEPLOYING and then undeployed through its
      // own connection, with a null callback.
      if (DockerActionUtils.isFailedContainerDeployment(deployment)) {
        return () -> {
          deployment.setStatus(DeploymentStatus.DEPLOYING, null);
          deployment.getConnection().undeploy(deployment, null);
        };
      }

      // The checks below run in order and the first match wins; a null runtime matches none and
      // reaches the final null.
      DockerRuntimeBase appRuntime = ApplicationActionUtils.getApplicationRuntime((DeploymentNode)node, DockerRuntimeBase.class);
      if (appRuntime instanceof DockerImageRuntime) {
        return () -> ((DockerImageRuntime)appRuntime).deleteImage();
      }
      if (appRuntime instanceof DockerApplicationRuntime && DockerActionUtils.isContainerRuntime((DockerApplicationRuntime)appRuntime)) {
        return () -> ((DockerApplicationRuntime)appRuntime).deleteContainer();
      }

      // Order matters here: a WithoutContainers runtime gets no remover before the general compose
      // service branch is considered.
      if (appRuntime instanceof ComposeServiceRuntime.WithoutContainers) return null;
      else if (appRuntime instanceof ComposeServiceRuntime) return () -> ((ComposeServiceRuntime)appRuntime).deleteAllContainers();

      if (appRuntime instanceof DockerNetworkRuntime) {
        // Predefined networks cannot be removed, so they get no remover.
        return ((DockerNetworkRuntime)appRuntime).isPredefined() ? null : () -> ((DockerNetworkRuntime)appRuntime).deleteNetwork();
      }
      if (appRuntime instanceof DockerVolumeRuntime) return () -> ((DockerVolumeRuntime)appRuntime).deleteVolume();

      return null;
    }

    @Override
    public boolean isVisible() {
      // Visibility comes entirely from the shared Docker tree filter.
      return DockerTreeFilter.getInstance().acceptNode(getNode());
    }
  }

  /**
   * Supplies details for a deployment; may return null, and NO_DETAILS always does.
   */
  @FunctionalInterface
  private interface DeploymentDetailsProvider {
    @Nullable DockerDeploymentDetails getDeploymentDetails(@NotNull Deployment deployment);

    DeploymentDetailsProvider NO_DETAILS = (d) -> null;
  }

  /**
   * Deployment node that can expose its details component and a tab manager for it.
   */
  public interface DetailsProvidingNode extends DeploymentNode {
    @Nullable DockerDeploymentDetails getDetails();
    @Nullable ITabManager getDetailsTabs();
  }

  private static class DockerDeploymentNode extends DeploymentNodeImpl implements DetailsProvidingNode {
    private final @NotNull DeploymentDetailsProvider myDetailsProvider;
    /**
     * Cached details, filled by getDetails; once non-null it is never fetched again.
     */
    private DockerDeploymentDetails myDetails;
    /**
     * False until the node's descriptor reports a selection; it is never reset to false.
     */
    private boolean myShowDetails = false;

    DockerDeploymentNode(Project project,
                         @NotNull ServerConnection<?> connection,
                         @NotNull ServersTreeStructure.RemoteServerNode serverNode,
                         @NotNull Deployment value,
                         @NotNull ServersTreeStructure.DeploymentNodeProducer nodeProducer,
                         @NotNull DeploymentDetailsProvider detailsProvider) {
      super(project, connection, serverNode, value, nodeProducer);
      myDetailsProvider = detailsProvider;
    }

    public void setShowDetails() {
      myShowDetails = true;
    }

    @Override
    public @Nullable JComponent getComponent() {
      DockerDeploymentDetails content = getDetails();
      // Null when there are no details or they are already disposed.
      return content != null && !content.isDisposed() ? content.show() : null;
    }

    @Override
    public boolean isDeployActionEnabled() {
      // Deploying is disabled while the deployment is still in its deploying runtime.
      if (getDeployment().getRuntime() instanceof DockerDeployingDeploymentRuntime) {
        return false;
      }
      return super.isDeployActionEnabled();
    }

    @Override
    public @Nullable DockerDeploymentDetails getDetails() {
      // No lookup while the runtime is null, and a null result leaves the cache empty so the next
      // call tries again.
      if (myDetails == null && getDeployment().getRuntime() != null) {
        myDetails = myDetailsProvider.getDeploymentDetails(getDeployment());
      }
      return myDetails;
    }

    @Override
    public @Nullable ITabManager getDetailsTabs() {
      DockerDeploymentDetails details = getDetails();
      // Forces the tab manager into existence, so callers get one whenever details exist.
      return details == null ? null : details.forceCreateTabManager();
    }

    @Override
    public @NotNull Collection<? extends AbstractTreeNode<?>> getChildren() {
      final List<AbstractTreeNode<?>> result = new ArrayList<>();
      collectDeploymentChildren(result);
      // Drops children whose deployment is DELETED yet still backed by a deployed-container
      // runtime; all other children are kept.
      final @NotNull List<AbstractTreeNode<?>> filteredChildren = result.stream()
        .filter(it -> !isUndeployedDockerNode(it))
        .collect(Collectors.toList());
      return filteredChildren;
    }

    private static boolean isUndeployedDockerNode(@Nullable AbstractTreeNode<?> node) {
      final var deployment = Optional.ofNullable(node)
        .map(it -> tryCast(it, DockerDeploymentNode.class))
        .map(ServersTreeStructure.DeploymentNodeImpl::getDeployment)
        .orElse(null);
      // For example, a child Docker node whose deployment matches DELETED with a
      // DockerDeployedContainerRuntime gives true; a non-Docker node or a null node gives false.
      return deployment != null &&
             DockerDeploymentStatus.DELETED.matches(deployment) &&
             (deployment.getRuntime() instanceof DockerDeployedContainerRuntime);
    }

    public void selectDetailsTab(@NotNull String tabName) {
      DockerDeploymentDetails details = getDetails();
      if (details != null) {
        details.selectTab(tabName);
      }
    }

    @Override
    protected void update(@NotNull PresentationData presentation) {
      super.update(presentation);

      Deployment deployment = getDeployment();
      // Unchecked cast: a runtime of another type throws ClassCastException, while a null runtime
      // passes and is handled below.
      DockerDeploymentRuntimeBase appRuntime = (DockerDeploymentRuntimeBase) deployment.getRuntime();
      // The icon changes only for DEPLOYED deployments: running-container by default, image when
      // the runtime status is IMAGE, network only for a network under a compose application, and a
      // container list for a compose application.
      if (deployment.getStatus() == DeploymentStatus.DEPLOYED) {
        Icon icon = DockerIcons.SingleRunningContainer;
        if (appRuntime != null) {
          if (appRuntime.getStatus() == DockerDeploymentStatus.IMAGE) {
            icon = DockerIcons.SingleImage;
          } else if (appRuntime instanceof DockerNetworkRuntime) {
            if (appRuntime.getParent() instanceof ComposeApplicationRuntime) {
              icon = DockerIcons.Network;
            }
          } else if (appRuntime instanceof ComposeApplicationRuntime) {
            icon = DockerIcons.ContainersList_2;
          }
        }
        presentation.setIcon(icon);
      }

      // tryCast yields null for a null runtime, so non-compose and runtime-less nodes keep their
      // text.
      final ComposeServiceRuntime composeServiceRuntime = tryCast(appRuntime, ComposeServiceRuntime.class);
      if (composeServiceRuntime != null) {
        presentation.setPresentableText(composeServiceRuntime.getServiceName());
      }

      // Details are refreshed only after the node has been selected at least once.
      if (myShowDetails) {
        if (myDetails != null) {
          myDetails.update();
        } else {
          // Deferred to the event queue, where the runtime is checked again because it may have
          // become null since this update ran.
          ApplicationManager.getApplication().invokeLater(() -> {
            if (deployment.getRuntime() != null) {
              // Force creation of details component for containers
              final DockerDeploymentDetails deploymentDetails = myDetailsProvider.getDeploymentDetails(deployment);
              if (deploymentDetails != null) {
                deploymentDetails.update();
              }
            }
          });
        }
      }
    }
  }
}
