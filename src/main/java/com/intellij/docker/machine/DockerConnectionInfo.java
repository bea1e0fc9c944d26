package com.intellij.docker.machine;

import org.jetbrains.annotations.Nullable;

/** Where the engine of a docker machine listens, and the folder of the certificates it asks for. */
public final class DockerConnectionInfo {
  private final String myApiUrl;
  private final String myCertificatesPath;

  /**
   * Either may be null when docker-machine env printed no such variable.
   */
  public DockerConnectionInfo(@Nullable String apiUrl, @Nullable String certificatesPath) {
    myApiUrl = apiUrl;
    myCertificatesPath = certificatesPath;
  }

  public @Nullable String getApiUrl() {
    return myApiUrl;
  }

  public @Nullable String getCertificatesPath() {
    return myCertificatesPath;
  }
}
