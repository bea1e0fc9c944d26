package com.intellij.docker.agent;

/** A long call to the Docker engine, such as a pull, that can be cancelled. */
public interface OngoingProcess {
}
