/*
 * Offered only when the run uses the debug executor; availability for configurations and on frame
 * deactivation keeps the base class default of true. The update itself goes to the shared
 * make-and-hot-swap helper.
 */
package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.run.configuration.CommonModel;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the changed classes and swaps them into the debugged server; only a debug run can take them.
 */
public class HotSwapClassesUpdatingPolicy extends UpdatingPolicy {
  public HotSwapClassesUpdatingPolicy() {
    super("hot-swap-classes", "UpdatingPolicy.hot.swap.classes");
  }

  @Override
  public boolean isAvailableForExecutor(@NotNull Executor executor) {
    // isDebug is an instanceof check, so an executor that subclasses the default debug executor
    // also qualifies.
    return isDebug(executor);
  }

  @Override
  public void runUpdate(@NotNull J2EEProcess process, boolean onFrameDeactivation) {
    // Both casts require the process's strategy to be a CommonModel and the process to be a
    // ProcessHandler; otherwise a ClassCastException is thrown.
    UpdatingRunningApplicationUtil.makeAndHotSwap(process.getCommonStrategy().getProject(), (CommonModel)process.getCommonStrategy(),
                                                  (ProcessHandler)process, null, true, onFrameDeactivation);
  }
}
