// Stand-in for the IDE platform's CloudApplicationConfigurable: only what this project calls.
package com.intellij.remoteServer.impl.module;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.remoteServer.configuration.RemoteServer;

import java.awt.Component;

public abstract class CloudApplicationConfigurable {
  public abstract Component getComponent();

  public abstract void setAccount(RemoteServer<?> account);

  public abstract CloudApplicationConfiguration createConfiguration();

  public abstract void validate() throws ConfigurationException;
}
