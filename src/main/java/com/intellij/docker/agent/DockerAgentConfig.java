package com.intellij.docker.agent;

/** How to reach a Docker engine. */
public interface DockerAgentConfig {
}
