/*
 * Stops the current server process, then launches the same run configuration again with the
 * executor the process was started with. Availability for executors and configurations keeps the
 * base class default of true.
 */
package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;

import org.jetbrains.annotations.NotNull;

/**
 * Stops the server and runs its configuration again with the same executor; not on frame deactivation.
 */
public class RestartServerUpdatingPolicy extends UpdatingPolicy {
  public RestartServerUpdatingPolicy() {
    super("restart-server", "UpdatingPolicy.restart.server");
  }

  @Override
  public boolean isAvailableOnFrameDeactivation() {
    return false;
  }

  @Override
  public void runUpdate(@NotNull J2EEProcess process, boolean onFrameDeactivation) {
    CommonStrategy strategy = process.getCommonStrategy();
    ProcessHandler processHandler = (ProcessHandler)process;
    // Nothing waits here for the process to end; the rebuilt environment goes to restartRunProfile
    // straight away.
    processHandler.destroyProcess();
    // The strategy itself serves as the run profile, so the new run is built from the
    // configuration as it is now.
    ExecutionManager.getInstance(strategy.getProject()).restartRunProfile(
      new ExecutionEnvironmentBuilder(strategy.getProject(), UpdatingRunningApplicationUtil.getExecutor(process)).runProfile(strategy).build());
  }
}
