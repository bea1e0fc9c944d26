package com.intellij.docker.agent;

/** What a deployment to the Docker engine builds and runs. */
public interface DockerAgentDeploymentConfig {
}
