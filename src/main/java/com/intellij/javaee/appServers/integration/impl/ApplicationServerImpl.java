/*
 * Holds an application server's name and integration, both fixed at construction. toString returns
 * the name, so a list that shows the object shows the server's name.
 */
package com.intellij.javaee.appServers.integration.impl;

import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;

/**
 * An application server of the server list.
 */
public class ApplicationServerImpl implements ApplicationServer {
  private final String myName;
  private final AppServerIntegration myIntegration;

  public ApplicationServerImpl(String name, AppServerIntegration integration) {
    myName = name;
    myIntegration = integration;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public AppServerIntegration getSourceIntegration() {
    return myIntegration;
  }

  @Override
  public String toString() {
    return myName;
  }
}
