// Stand-in for the IDE platform's ProcessTerminatedListener: only what this project calls.
package com.intellij.execution.process;

/** Prints the exit code into the process output when the process ends. */
public final class ProcessTerminatedListener extends ProcessAdapter {
  private ProcessTerminatedListener() {
  }

  public static void attach(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessTerminatedListener());
  }

  @Override
  public void processTerminated(ProcessEvent event) {
    event.getProcessHandler().notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
  }
}
