// Stand-in for the WebSphere integration's WebSphereClientExceptionSeverity: only what this project calls.
package com.intellij.j2ee.webSphere.client;

public enum WebSphereClientExceptionSeverity {
  /** The admin connection failed: the state could not be read, and a later try may succeed. */
  SEVERITY_CONNECTOR,
  SEVERITY_ERROR
}
