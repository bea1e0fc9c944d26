package com.intellij.docker.runtimes;

/** A Docker runtime that has runtimes under it, such as a compose application and its services. */
public interface DockerParentRuntime {
}
