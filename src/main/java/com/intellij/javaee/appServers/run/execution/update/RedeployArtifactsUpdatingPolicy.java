/*
 * The update starts a build of classes and resources. If that build succeeds, it deploys each
 * artifact the strategy lists as deployed through the strategy's deployment provider, with one
 * doDeploy call per artifact. The strategy is cast to CommonModel, so the run configuration must
 * implement both types.
 */
package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import org.jetbrains.annotations.NotNull;

/**
 * Builds classes and artifacts, then deploys each deployed artifact again; offered for a server that takes artifacts
 * while it runs, and not on frame deactivation.
 */
public class RedeployArtifactsUpdatingPolicy extends UpdatingPolicy {
  public RedeployArtifactsUpdatingPolicy() {
    super("redeploy-artifacts", "UpdatingPolicy.redeploy.artifacts");
  }

  @Override
  public boolean isAvailableForConfiguration(@NotNull CommonModel commonModel) {
    // Availability depends only on whether a provider exists, and runUpdate later asks that same
    // provider to deploy.
    return ((CommonStrategy)commonModel).getDeploymentProvider() != null;
  }

  @Override
  public boolean isAvailableOnFrameDeactivation() {
    return false;
  }

  @Override
  public void runUpdate(@NotNull J2EEProcess process, boolean onFrameDeactivation) {
    CommonStrategy strategy = process.getCommonStrategy();
    CommonModel model = (CommonModel)strategy;
    Project project = strategy.getProject();
    UpdatingRunningApplicationUtil.makeClassesAndResources(project, model, onFrameDeactivation).onSuccess(result -> {
      // An aborted build or one with errors leaves the running server as it was, so nothing is
      // deployed from it.
      if (result.isAborted() || result.hasErrors()) return;
      DeploymentProvider provider = strategy.getDeploymentProvider();
      for (Artifact artifact : strategy.getDeployedArtifacts()) {
        // getOrCreateModel creates and stores a model for an artifact that had none, so this loop
        // can add entries to the deployment settings.
        provider.doDeploy(project, process.getServerInstance(), model.getDeploymentSettings().getOrCreateModel(artifact));
      }
    });
  }
}
