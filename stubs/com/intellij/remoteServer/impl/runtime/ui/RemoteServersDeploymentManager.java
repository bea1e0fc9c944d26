// Stand-in for the IDE platform's RemoteServersDeploymentManager: only what this project calls.
package com.intellij.remoteServer.impl.runtime.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeNodeSelector;

public final class RemoteServersDeploymentManager {
  /** The selector of the servers view the event comes from, given to the action's context under "serversTreeNodeSelector". */
  public static ServersTreeNodeSelector getNodeSelector(AnActionEvent e) {
    Object selector = e.getDataContext().getData("serversTreeNodeSelector");
    return selector instanceof ServersTreeNodeSelector ? (ServersTreeNodeSelector)selector : null;
  }
}
