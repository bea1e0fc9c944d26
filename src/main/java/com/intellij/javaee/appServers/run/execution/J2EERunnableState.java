package com.intellij.javaee.appServers.run.execution;

import com.intellij.execution.ExecutionException;

/**
 * A run state of an application server, which starts the server process for a process handler wrapper.
 */
public interface J2EERunnableState {
  /**
   * Starts the server process and returns it; a start that fails is reported as an
   * ExecutionException.
   */
  J2EEProcess startJ2EEProcess(J2EEProcessHandlerWrapper processHandlerWrapper) throws ExecutionException;
}
