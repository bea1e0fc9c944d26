// Stand-in for the WebSphere integration's AppManagementNotificationListener: only what this project calls.
package com.intellij.j2ee.webSphere.client;

import java.util.Properties;

public interface AppManagementNotificationListener {
  /** A step of an application task (install, uninstall, ...) with its status ("Completed", "Failed", ...). */
  void handleNotification(String taskName, String taskStatus, String message, Properties properties);
}
