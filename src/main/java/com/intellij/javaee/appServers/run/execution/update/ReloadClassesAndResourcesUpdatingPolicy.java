package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.run.configuration.CommonModel;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the changed resource files into the deployed artifacts, then builds classes and artifacts and swaps the
 * classes into the debugged server; offered for a debug run of a server that reloads resources.
 */
public class ReloadClassesAndResourcesUpdatingPolicy extends UpdatingPolicy {
  public ReloadClassesAndResourcesUpdatingPolicy() {
    super("reload-classes-and-resources", "UpdatingPolicy.reload.classes.and.resources");
  }

  @Override
  public boolean isAvailableForExecutor(@NotNull Executor executor) {
    // Swapping classes needs a debugger attached, so only a debug run offers this policy.
    return isDebug(executor);
  }

  @Override
  public boolean isAvailableForConfiguration(@NotNull CommonModel commonModel) {
    // Without resource reloading, copying resources into the deployed artifacts would have no
    // effect on the running server.
    return UpdatingRunningApplicationUtil.isResourcesReloadingSupported(commonModel);
  }

  @Override
  public void runUpdate(@NotNull J2EEProcess process, boolean onFrameDeactivation) {
    CommonStrategy strategy = process.getCommonStrategy();
    // The build and hot swap are passed as the callback, so they start only after the opened files
    // have been updated.
    UpdatingRunningApplicationUtil.updateOpenedFilesAndStartCompilation(strategy.getProject(), strategy.getDeployedArtifacts(), () ->
      UpdatingRunningApplicationUtil.makeAndHotSwap(strategy.getProject(), (CommonModel)strategy, (ProcessHandler)process, null, false,
                                                    onFrameDeactivation));
  }
}
