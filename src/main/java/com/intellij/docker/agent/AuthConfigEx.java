package com.intellij.docker.agent;

import com.github.dockerjava.api.model.AuthConfig;

/** The client library's registry sign-in made from the agent's. */
class AuthConfigEx extends AuthConfig {
  AuthConfigEx(DockerAuthConfig config) {
    withUsername(config.getUsername());
    withPassword(config.getPassword());
    withEmail(config.getEmail());
    // The agent's server address becomes the library's registry address.
    withRegistryAddress(config.getServerAddress());
  }
}
