// Stand-in for the IDE platform's SslKeyStore: only what this project calls.
package com.intellij.execution.rmi.ssl;

public final class SslKeyStore {
  private SslKeyStore() {
  }

  /** Takes a client certificate and key for the SSL connections of this process; the stand-in keeps none. */
  public static void loadKey(String certPath, String keyPath, char[] password) {
  }
}
