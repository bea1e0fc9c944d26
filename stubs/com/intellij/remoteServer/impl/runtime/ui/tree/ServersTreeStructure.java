// Stand-in for the IDE platform's ServersTreeStructure: only what this project calls.
package com.intellij.remoteServer.impl.runtime.ui.tree;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.JComponent;

public final class ServersTreeStructure {
  public interface RemoteServerNode extends ServerNode {
    Project getProject();
  }

  public interface DeploymentNodeProducer {
    AbstractTreeNode<?> createDeploymentNode(ServerConnection<?> connection, RemoteServerNode serverNode, Deployment deployment);
  }

  public static class DeploymentNodeImpl extends AbstractTreeNode<Deployment> implements DeploymentNode {
    private final ServerConnection<?> myConnection;
    private final RemoteServerNode myServerNode;
    private final DeploymentNodeProducer myNodeProducer;

    public DeploymentNodeImpl(Project project, ServerConnection<?> connection, RemoteServerNode serverNode, Deployment value,
                              DeploymentNodeProducer nodeProducer) {
      super(project, value);
      myConnection = connection;
      myServerNode = serverNode;
      myNodeProducer = nodeProducer;
    }

    public Deployment getDeployment() {
      return getValue();
    }

    public ServerConnection<?> getConnection() {
      return myConnection;
    }

    @Override
    public RemoteServerNode getServerNode() {
      return myServerNode;
    }

    public JComponent getComponent() {
      return null;
    }

    public boolean isDeployActionEnabled() {
      return true;
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
      List<AbstractTreeNode<?>> children = new ArrayList<>();
      collectDeploymentChildren(children);
      return children;
    }

    /** A node for each deployment of the connection whose runtime lies under this node's runtime. */
    protected void collectDeploymentChildren(List<AbstractTreeNode<?>> children) {
      if (getDeployment().getRuntime() == null) return;
      for (Deployment deployment : myConnection.getDeployments()) {
        if (deployment.getRuntime() != null && deployment.getRuntime().getParent() == getDeployment().getRuntime()) {
          children.add(myNodeProducer.createDeploymentNode(myConnection, myServerNode, deployment));
        }
      }
    }

    @Override
    protected void update(PresentationData presentation) {
      // Sets only the name here, whereas the platform's node also shows the deployment's icon and
      // status.
      presentation.setPresentableText(getDeployment().getName());
    }

    /** Fills the presentation as the tree shows the node. */
    public PresentationData getPresentation() {
      PresentationData presentation = new PresentationData();
      update(presentation);
      return presentation;
    }
  }
}
