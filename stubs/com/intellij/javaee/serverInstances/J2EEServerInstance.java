// Stand-in for the Java EE plug-in's J2EEServerInstance (a connection to a running application server): only what this project calls.
package com.intellij.javaee.serverInstances;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;

public interface J2EEServerInstance {
  void start(ProcessHandler processHandler);

  /** Whether the server answered. */
  boolean connect() throws Exception;

  AppServerIntegration getIntegration();

  default com.intellij.javaee.run.configuration.CommonModel getCommonModel() {
    return null;
  }

  /** Ends the connection. */
  default void shutdown() {
  }
}
