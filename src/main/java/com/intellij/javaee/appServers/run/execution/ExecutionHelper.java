/*
 * Builds the parts of an application server run from a CommonStrategy. createServerInstance asks
 * the strategy for an instance, and createExecutionResult wraps the process handler in a result
 * that has no console.
 */
package com.intellij.javaee.appServers.run.execution;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;

/**
 * Makes the parts of an application server run from its configuration: the server instance and the result shown.
 */
public class ExecutionHelper {
  private final CommonStrategy myStrategy;

  public ExecutionHelper(CommonStrategy strategy) {
    myStrategy = strategy;
  }

  public J2EEServerInstance createServerInstance() throws ExecutionException {
    J2EEServerInstance instance = myStrategy.createServerInstance();
    // A strategy that gives no instance makes the run fail here with an ExecutionException naming
    // the integration, so callers never receive null.
    if (instance == null) throw new ExecutionException("No server instance for " + myStrategy.getIntegration().getPresentableName());
    return instance;
  }

  public ExecutionResult createExecutionResult(ProcessHandler processHandler, Executor executor) {
    return new DefaultExecutionResult(null, processHandler);
  }
}
