/*
 * One shared filter that the services view asks about each node. Hiding is by runtime class,
 * matched with isInstance, so hiding a base class also hides its subclasses.
 */
package com.intellij.docker.view;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.runtime.Deployment;
import com.intellij.remoteServer.util.ApplicationActionUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;

/** Which Docker nodes the services view shows: the kinds of runtime hidden are left out; all are shown at first. */
public final class DockerTreeFilter {
  private static final DockerTreeFilter INSTANCE = new DockerTreeFilter();

  /**
   * A copy-on-write set lets setHidden run while acceptNode iterates. Adding the same class twice
   * keeps one entry.
   */
  private final Set<Class<?>> myHiddenRuntimes = new CopyOnWriteArraySet<>();

  public static @NotNull DockerTreeFilter getInstance() {
    return INSTANCE;
  }

  public void setHidden(@NotNull Class<?> runtimeClass, boolean hidden) {
    if (hidden) myHiddenRuntimes.add(runtimeClass);
    else myHiddenRuntimes.remove(runtimeClass);
  }

  public boolean acceptNode(@NotNull AbstractTreeNode<?> node) {
    // Nodes that are not deployments are always shown. A deployment without a runtime gives null,
    // which isInstance never matches, so that node is shown too.
    if (!(node instanceof DeploymentNode deploymentNode)) return true;
    Deployment deployment = ApplicationActionUtils.getDeployment(deploymentNode);
    Object runtime = deployment == null ? null : deployment.getRuntime();
    for (Class<?> hidden : myHiddenRuntimes) {
      if (hidden.isInstance(runtime)) return false;
    }
    return true;
  }
}
