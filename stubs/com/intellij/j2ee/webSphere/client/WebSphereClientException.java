// Stand-in for the WebSphere integration's WebSphereClientException: only what this project calls.
package com.intellij.j2ee.webSphere.client;

public class WebSphereClientException extends Exception {
  private final WebSphereClientExceptionSeverity mySeverity;

  public WebSphereClientException(String message, WebSphereClientExceptionSeverity severity) {
    super(message);
    mySeverity = severity;
  }

  public WebSphereClientException(String message, Throwable cause, WebSphereClientExceptionSeverity severity) {
    super(message, cause);
    mySeverity = severity;
  }

  public boolean isConnectorSeverity() {
    return mySeverity == WebSphereClientExceptionSeverity.SEVERITY_CONNECTOR;
  }
}
