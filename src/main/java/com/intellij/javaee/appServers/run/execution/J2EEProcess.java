package com.intellij.javaee.appServers.run.execution;

import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;

/**
 * A run of an application server: the server instance it talks to and the configuration it was started from.
 */
public interface J2EEProcess {
  /**
   * The instance this run talks to, made for the configuration it started from.
   */
  J2EEServerInstance getServerInstance();

  CommonStrategy getCommonStrategy();

  /** Asks the server to stop. */
  void invokeTerminate();

  /** Ends the run. */
  void terminate();

  /** Tells the run that the server is up. */
  void started();
}
