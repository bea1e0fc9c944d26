// Stand-in for the IDE platform's ProgramRunnerUtil: nothing is run here; the configurations asked to run are kept in order.
package com.intellij.execution;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProgramRunnerUtil {
  public static final List<RunnerAndConfigurationSettings> EXECUTED = new CopyOnWriteArrayList<>();

  public static void executeConfiguration(RunnerAndConfigurationSettings configuration, Executor executor) {
    EXECUTED.add(configuration);
  }
}
