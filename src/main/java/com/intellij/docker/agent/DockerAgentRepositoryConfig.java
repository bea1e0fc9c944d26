package com.intellij.docker.agent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An image repository with its tag, and the registry sign-in to reach it, if any. */
public interface DockerAgentRepositoryConfig {
  @Nullable DockerAuthConfig getAuthConfig();

  @NotNull String getQualifiedRepository();

  /**
   * Null when no tag is given.
   */
  @Nullable String getTag();
}
