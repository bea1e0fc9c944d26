package com.intellij.docker.agent;

/** An image of the Docker engine. */
public interface DockerAgentImage {
}
