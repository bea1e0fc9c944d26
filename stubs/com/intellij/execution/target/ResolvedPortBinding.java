// Stand-in for the IDE platform's ResolvedPortBinding: only what this project calls.
package com.intellij.execution.target;

public record ResolvedPortBinding(HostPort localEndpoint, HostPort targetEndpoint) {
  public HostPort getLocalEndpoint() {
    return localEndpoint;
  }
}
