/*
 * Provides the application-wide service that lists the application server integrations registered
 * as extensions under one extension point name.
 */
package com.intellij.javaee.openapi.ex;

import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

/**
 * The kinds of application servers the IDE knows: the integrations registered as extensions.
 */
public class AppServerIntegrationsManager {
  public static final ExtensionPointName<AppServerIntegration> EP_NAME = ExtensionPointName.create("com.intellij.javaee.appServerIntegration");

  public static AppServerIntegrationsManager getInstance() {
    return ApplicationManager.getApplication().getService(AppServerIntegrationsManager.class);
  }

  public List<AppServerIntegration> getAllIntegrations() {
    // Each call reads the registered extensions again and copies them into an unmodifiable list,
    // so callers cannot change what they get.
    return List.copyOf(EP_NAME.getExtensionList());
  }
}
