// Stand-in for the WebSphere integration's ServerNotificationListener: only what this project calls.
package com.intellij.j2ee.webSphere.client;

public interface ServerNotificationListener {
  void handleNotification(String message);
}
