package com.intellij.docker.agent;

/** A registry sign-in handed to the Docker engine. */
public interface DockerAuthConfig {
  String getUsername();

  String getPassword();

  String getEmail();

  /**
   * The registry's address, which becomes the client library's registry address.
   */
  String getServerAddress();
}
