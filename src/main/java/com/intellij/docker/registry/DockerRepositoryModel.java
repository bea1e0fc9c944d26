/*
 * Mutable push target: PushImageConfigurable's apply writes the repository and tag through the
 * setters, and readers get them through the DockerAgentRepositoryConfig getters.
 */
package com.intellij.docker.registry;

import com.intellij.docker.agent.DockerAgentRepositoryConfig;
import com.intellij.docker.agent.DockerAuthConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where an image is pushed to: a repository, its tag, and the registry sign-in, if any. */
public class DockerRepositoryModel implements DockerAgentRepositoryConfig {
  /**
   * Starts empty rather than null so getQualifiedRepository keeps its NotNull contract before
   * setRepository is called.
   */
  private String myRepository = "";
  /**
   * Null means no tag; the push form sets null when its tag field is blank.
   */
  private String myTag;
  /**
   * Stays null unless setAuthConfig is called.
   */
  private DockerAuthConfig myAuthConfig;

  @Override
  public @NotNull String getQualifiedRepository() {
    return myRepository;
  }

  public void setRepository(@NotNull String repository) {
    myRepository = repository;
  }

  @Override
  public @Nullable String getTag() {
    return myTag;
  }

  public void setTag(@Nullable String tag) {
    myTag = tag;
  }

  @Override
  public @Nullable DockerAuthConfig getAuthConfig() {
    return myAuthConfig;
  }

  public void setAuthConfig(@Nullable DockerAuthConfig authConfig) {
    myAuthConfig = authConfig;
  }
}
