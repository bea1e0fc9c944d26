// Stand-in for the WebSphere integration's AdminClientWrapper (a connection to a server's admin service): only what this project calls.
package com.intellij.j2ee.webSphere.client;

import java.util.List;

public interface AdminClientWrapper {
  void registerNotificationListener(AppManagementNotificationListener listener) throws WebSphereClientException;

  ServerWrapper createServer(String cellName, String nodeName, String serverName) throws WebSphereClientException;

  List<ServerWrapper> getAllServers() throws WebSphereClientException;

  AppManagementWrapper createAppManagement() throws WebSphereClientException;

  /** The running application of the name, or null. */
  ApplicationWrapper findApplication(String appName) throws WebSphereClientException;

  void close();
}
