// Stand-in for the IDE platform's DeploymentNode of the servers tree: only what this project calls.
package com.intellij.remoteServer.impl.runtime.ui.tree;

public interface DeploymentNode {
  ServerNode getServerNode();

  /** The deployment the node shows. */
  Object getValue();
}
