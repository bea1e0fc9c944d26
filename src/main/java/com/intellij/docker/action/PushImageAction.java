/*
 * Pushes the selected image. It opens a settings dialog built from a fresh repository model and
 * the image's tags, and pushes only after the user confirms.
 */
package com.intellij.docker.action;

import com.intellij.docker.registry.DockerRepositoryModel;
import com.intellij.docker.registry.PushImageConfigurable;
import com.intellij.docker.runtimes.DockerImageRuntime;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.util.ApplicationActionUtils;

import org.jetbrains.annotations.NotNull;

public class PushImageAction extends ImageActionBase {

  @Override public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;
    DockerImageRuntime imageRuntime = ApplicationActionUtils.getApplicationRuntime(e, DockerImageRuntime.class);
    if (imageRuntime == null) return;
    DockerRepositoryModel model = new DockerRepositoryModel();
    // editConfigurable returns false when the dialog is cancelled, which skips the push. Otherwise
    // the model edited in the dialog is passed to pushImage.
    if (!ShowSettingsUtil.getInstance().editConfigurable(
      project,
      new PushImageConfigurable(model, imageRuntime.getImageRepoTags())
    )) return;
    imageRuntime.pushImage(project, model);
  }
}
