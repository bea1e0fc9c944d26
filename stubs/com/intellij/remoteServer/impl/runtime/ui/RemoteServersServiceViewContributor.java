// Stand-in for the IDE platform's RemoteServersServiceViewContributor: only what this project calls.
package com.intellij.remoteServer.impl.runtime.ui;

import com.intellij.execution.services.ServiceEventListener;
import com.intellij.execution.services.ServiceViewDescriptor;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;
import com.intellij.remoteServer.runtime.ServerConnection;

public abstract class RemoteServersServiceViewContributor implements ServersTreeStructure.DeploymentNodeProducer {
  public abstract ServiceViewDescriptor getViewDescriptor(Project project);

  public abstract boolean accept(RemoteServer<?> server);

  public abstract ActionGroups getActionGroups();

  protected abstract RemoteServerNodeServiceViewContributor createNodeContributor(AbstractTreeNode<?> node);

  protected ServiceEventListener.ServiceEvent createDeploymentsChangedEvent(ServerConnection<?> connection) {
    return ServiceEventListener.ServiceEvent.createEvent(ServiceEventListener.EventType.SERVICE_CHILDREN_CHANGED, connection, getClass());
  }

  /**
   * Returns null here, whereas the platform builds the group from the given action ids.
   */
  public static ActionGroup getToolbarActions(ActionGroups actionGroups) {
    return null;
  }

  public static ActionGroup getPopupActions(ActionGroups actionGroups) {
    return null;
  }

  public static final class ActionGroups {
    private final String myToolbarId;
    private final String myToolbarTopId;
    private final String myPopupId;

    public ActionGroups(String toolbarId, String toolbarTopId, String popupId) {
      myToolbarId = toolbarId;
      myToolbarTopId = toolbarTopId;
      myPopupId = popupId;
    }
  }

  public static class RemoteServerNodeServiceViewContributor {
    private final RemoteServersServiceViewContributor myRootContributor;
    private final AbstractTreeNode<?> myNode;

    public RemoteServerNodeServiceViewContributor(RemoteServersServiceViewContributor rootContributor, AbstractTreeNode<?> node) {
      myRootContributor = rootContributor;
      myNode = node;
    }

    public AbstractTreeNode<?> asService() {
      return myNode;
    }

    public RemoteServersServiceViewContributor getRootContributor() {
      return myRootContributor;
    }

    public ServiceViewDescriptor getViewDescriptor(Project project) {
      return new RemoteServerNodeDescriptor(myNode, myRootContributor.getActionGroups());
    }
  }

  /**
   * Supplies no presentation or actions here, whereas the platform's descriptor shows the node
   * with its action groups.
   */
  public static class RemoteServerNodeDescriptor implements ServiceViewDescriptor {
    private final AbstractTreeNode<?> myNode;
    private final ActionGroups myActionGroups;

    public RemoteServerNodeDescriptor(AbstractTreeNode<?> node, ActionGroups actionGroups) {
      myNode = node;
      myActionGroups = actionGroups;
    }

    public AbstractTreeNode<?> getNode() {
      return myNode;
    }
  }
}
