// Stand-in for the IDE platform's ServersTreeNodeSelector: only what this project calls.
package com.intellij.remoteServer.impl.runtime.ui.tree;

import com.intellij.remoteServer.runtime.ServerConnection;

public interface ServersTreeNodeSelector {
  void select(ServerConnection<?> connection, String deploymentName);
}
