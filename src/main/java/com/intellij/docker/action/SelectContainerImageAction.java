/*
 * Selects, in the servers tree, the image node of the selected container. It reads the container's
 * image id, searches the connection's deployments for the image runtime with that id, and asks the
 * tree's node selector to select it by deployment name. If any step finds nothing, the action
 * stops.
 */
package com.intellij.docker.action;

import com.intellij.docker.runtimes.DockerApplicationRuntime;
import com.intellij.docker.runtimes.DockerImageRuntimeImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.impl.runtime.ui.RemoteServersDeploymentManager;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeNodeSelector;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.runtime.ServerConnection;
import com.intellij.remoteServer.runtime.ServerConnectionManager;
import com.intellij.remoteServer.util.ApplicationActionUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectContainerImageAction extends ContainerActionBase {

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DeploymentNode node = ApplicationActionUtils.getDeploymentTarget(e);
    if (node == null) return;
    RemoteServer<?> server = (RemoteServer<?>)node.getServerNode().getValue();
    ServerConnection<?> connection = ServerConnectionManager.getInstance().getConnection(server);
    // Without an open connection there is no deployment list to search.
    if (connection == null) return;
    String imageId = Optional.ofNullable(ApplicationActionUtils.getApplicationRuntime(e, DockerApplicationRuntime.class))
      .map(DockerApplicationRuntime::getImageId).orElse(null);
    if (imageId == null) return;
    Deployment deployment = findImageDeployment(connection, imageId);
    if (deployment == null) return;
    ServersTreeNodeSelector selector = RemoteServersDeploymentManager.getNodeSelector(e);
    if (selector == null) return;
    selector.select(connection, deployment.getName());
  }

  private static @Nullable Deployment findImageDeployment(@NotNull ServerConnection<?> connection, @NotNull String patternImageId) {
    // an id without the "sha256:" prefix is a shortened one and is matched as a prefix
    boolean patternShortened = !patternImageId.startsWith("sha256:");
    for (Deployment next : connection.getDeployments()) {
      if (next.getRuntime() instanceof DockerImageRuntimeImpl) {
        DockerImageRuntimeImpl nextRuntime = (DockerImageRuntimeImpl)next.getRuntime();
        String actualImageId = nextRuntime.getImageId();
        boolean match;
        // Example: the pattern "1a2b" and the full id "sha256:1a2b3c" leave "1a2b3c" after the
        // prefix, which starts with the pattern, so it matches. If a full id lacks the prefix,
        // StringUtil.substringAfter returns null, Optional.map leaves the Optional empty, and
        // match is false.
        if (patternShortened) {
          match = Optional.of(nextRuntime.getImageId())
            .map(fullId -> StringUtil.substringAfter(fullId, "sha256:"))
            .map(id -> id.startsWith(patternImageId))
            .orElse(false);
        }
        else {
          // Full ids must match exactly.
          match = patternImageId.equals(actualImageId);
        }
        // The first match in the connection's deployment order wins, so a short prefix shared by
        // several images picks the earliest.
        if (match) return next;
      }
    }
    return null;
  }
}
