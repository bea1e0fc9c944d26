// Stand-in for the WebSphere integration's ApplicationWrapper (a running application): only what this project calls.
package com.intellij.j2ee.webSphere.client;

public interface ApplicationWrapper {
  String[] getModules() throws WebSphereClientException;
}
