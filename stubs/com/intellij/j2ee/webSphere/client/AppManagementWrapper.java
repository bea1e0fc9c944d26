// Stand-in for the WebSphere integration's AppManagementWrapper (installs and starts applications): only what this project calls.
package com.intellij.j2ee.webSphere.client;

public interface AppManagementWrapper {
  void installApplication(String archivePath, String appName, String cellName, String nodeName, String serverName,
                          boolean uploadBeforeDeploy, boolean ejbDeploy) throws WebSphereClientException;

  boolean checkIfAppExists(String appName) throws WebSphereClientException;

  void startApplication(String appName) throws WebSphereClientException;

  void uninstallApplication(String appName) throws WebSphereClientException;
}
