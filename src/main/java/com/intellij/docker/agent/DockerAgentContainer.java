package com.intellij.docker.agent;

/** A container of the Docker engine. */
public interface DockerAgentContainer {
}
