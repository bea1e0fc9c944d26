package com.intellij.docker.agent;

/** Hears the progress of a long call to the Docker engine. */
public interface DockerAgentProgressCallback {
}
