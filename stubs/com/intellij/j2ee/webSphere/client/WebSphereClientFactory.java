// Stand-in for the WebSphere integration's WebSphereClientFactory: only what this project calls.
package com.intellij.j2ee.webSphere.client;

public interface WebSphereClientFactory {
  AdminClientWrapper createAdminClient(String host, int port, boolean hasAutoUpload, String username, String password, boolean isSecured,
                                       String trustStorePath, String trustStorePassword, String keyStorePath, String keyStorePassword,
                                       boolean useIbmAlgorithm) throws WebSphereClientException;
}
