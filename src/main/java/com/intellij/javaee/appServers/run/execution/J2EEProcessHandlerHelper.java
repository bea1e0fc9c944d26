package com.intellij.javaee.appServers.run.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;

/**
 * What the process handlers of an application server run share: the server instance, the configuration, and the
 * steps of starting and ending the run.
 */
public class J2EEProcessHandlerHelper {
  private final J2EEServerInstance myServerInstance;
  private final CommonStrategy myStrategy;
  private final ProcessHandler myProcessHandler;
  /**
   * Volatile so that a disconnect made on one thread is seen by isDisconnected on another.
   */
  private volatile boolean myDisconnected;
  /**
   * Null until onTerminated records a code; volatile so that readers on other threads see it once
   * it is set.
   */
  private volatile Integer myExitCode;

  public J2EEProcessHandlerHelper(J2EEServerInstance serverInstance, CommonStrategy strategy, ProcessHandler processHandler) {
    myServerInstance = serverInstance;
    myStrategy = strategy;
    myProcessHandler = processHandler;
  }

  public J2EEServerInstance getServerInstance() {
    return myServerInstance;
  }

  public CommonStrategy getStrategy() {
    return myStrategy;
  }

  /** Once the handler told its start, the process counts as started (a connected server). */
  public void startNotify() {
    // Only a handler that is also a J2EEProcess is told it started; any other handler is left as
    // it is.
    if (myProcessHandler instanceof J2EEProcess process) process.started();
  }

  /** Stops what the run holds of the server before it ends. */
  public void destroy() {
  }

  /** Ends the connection to the server, once. */
  public void disconnect() {
    // A repeated call returns here, so it does not shut the server instance down a second time.
    if (myDisconnected) return;
    // Set before shutdown, so a call back into disconnect made during the shutdown returns at
    // once.
    myDisconnected = true;
    myServerInstance.shutdown();
  }

  public void onTerminated(int exitCode) {
    myExitCode = exitCode;
  }

  public boolean isDisconnected() {
    return myDisconnected;
  }

  /** The exit code the run ended with, or null while it runs. */
  public Integer getExitCode() {
    return myExitCode;
  }
}
