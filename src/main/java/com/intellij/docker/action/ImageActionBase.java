/*
 * Shows and enables subclass actions only when the event resolves to a Docker image runtime;
 * subclasses supply actionPerformed.
 */
package com.intellij.docker.action;

import com.intellij.docker.runtimes.DockerImageRuntime;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.remoteServer.util.ApplicationActionUtils;

import org.jetbrains.annotations.NotNull;

abstract class ImageActionBase extends DumbAwareAction {

  protected ImageActionBase() {}

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(ApplicationActionUtils.getApplicationRuntime(e, DockerImageRuntime.class) != null);
  }

}
