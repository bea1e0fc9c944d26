package com.intellij.docker.agent;

/** Where a deployment's container comes from; its name is what {@link DockerAgentDeploymentConfig#sourceType()} gives. */
public enum DockerAgentSourceType {
  /**
   * It is compared through name(), so renaming it changes what sourceType gives.
   */
  IMAGE
}
