package com.intellij.javaee.appServers.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;

/**
 * The run configuration type of one kind of application server; its local factory makes configurations that run a
 * server on this machine.
 */
public interface JavaeeAppServerConfigurationType extends ConfigurationType {
  /**
   * The kind of application server this configuration type is for.
   */
  AppServerIntegration getIntegration();

  /**
   * Makes configurations that start the server on this machine.
   */
  ConfigurationFactory getLocalFactory();
}
