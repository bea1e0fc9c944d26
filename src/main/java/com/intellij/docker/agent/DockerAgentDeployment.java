package com.intellij.docker.agent;

/** A deployment to the Docker engine: an image built or pulled, and the container made from it. */
public interface DockerAgentDeployment {
}
