// Stand-in for the Java EE plug-in's DefaultServerInstance: only what this project calls.
package com.intellij.javaee.serverInstances;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;

public class DefaultServerInstance implements J2EEServerInstance {
  private final CommonStrategy myStrategy;

  public DefaultServerInstance(CommonStrategy strategy) {
    myStrategy = strategy;
  }

  /** Gets the instance ready before the process starts. */
  public void prepare() {
  }

  @Override
  public void start(ProcessHandler processHandler) {
  }

  /** No server runs here, so none answers. */
  @Override
  public boolean connect() throws Exception {
    return false;
  }

  @Override
  public AppServerIntegration getIntegration() {
    return myStrategy.getIntegration();
  }
}
