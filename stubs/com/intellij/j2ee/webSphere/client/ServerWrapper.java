// Stand-in for the WebSphere integration's ServerWrapper (one application server of a cell's node): only what this project calls.
package com.intellij.j2ee.webSphere.client;

public interface ServerWrapper {
  String getCellName();

  String getNodeName();

  String getServerName();

  String getState() throws WebSphereClientException;

  /** Throws unless the server is started. */
  void checkStarted() throws WebSphereClientException;

  void addListener(ServerNotificationListener listener) throws WebSphereClientException;
}
