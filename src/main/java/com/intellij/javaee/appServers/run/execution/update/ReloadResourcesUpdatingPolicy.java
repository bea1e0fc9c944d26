/*
 * Offered only where the shared helper reports resource reloading for the configuration. The
 * update gives the deployed artifacts to the helper that updates opened files, together with a
 * task that builds the configuration's artifacts to build.
 */
package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.task.ProjectTaskManager;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the changed resource files into the deployed artifacts, then builds the artifacts; offered where the server
 * reloads resources.
 */
public class ReloadResourcesUpdatingPolicy extends UpdatingPolicy {
  public ReloadResourcesUpdatingPolicy() {
    super("reload-resources", "UpdatingPolicy.reload.resources");
  }

  @Override
  public boolean isAvailableForConfiguration(@NotNull CommonModel commonModel) {
    return UpdatingRunningApplicationUtil.isResourcesReloadingSupported(commonModel);
  }

  @Override
  public void runUpdate(@NotNull J2EEProcess process, boolean onFrameDeactivation) {
    CommonStrategy strategy = process.getCommonStrategy();
    Project project = strategy.getProject();
    // toArray copies the collection at this moment, so the build covers the artifacts listed when
    // the update began, even if the task runs later.
    Artifact[] artifacts = ((CommonModel)strategy).getArtifactsToBuild().toArray(new Artifact[0]);
    UpdatingRunningApplicationUtil.updateOpenedFilesAndStartCompilation(project, strategy.getDeployedArtifacts(), () ->
      UpdatingRunningApplicationUtil.startCompilation(project, ProjectTaskManager.getInstance(project).createBuildTask(true, artifacts),
                                                      onFrameDeactivation));
  }
}
