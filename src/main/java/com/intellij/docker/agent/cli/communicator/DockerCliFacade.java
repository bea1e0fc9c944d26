package com.intellij.docker.agent.cli.communicator;

/** Runs the docker command line for what the engine's API does not serve. */
public interface DockerCliFacade {
}
