package com.intellij.docker.agent;

/** Maps paths of this machine to paths the Docker engine sees. */
public interface DockerAgentPathMapper {
}
