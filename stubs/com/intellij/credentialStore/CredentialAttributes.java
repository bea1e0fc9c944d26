// Stand-in for the IDE platform's CredentialAttributes: only what this project calls.
package com.intellij.credentialStore;

public final class CredentialAttributes {
  private final String myServiceName;

  public CredentialAttributes(String serviceName) {
    myServiceName = serviceName;
  }

  public String getServiceName() {
    return myServiceName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CredentialAttributes other && myServiceName.equals(other.myServiceName);
  }

  @Override
  public int hashCode() {
    return myServiceName.hashCode();
  }
}
