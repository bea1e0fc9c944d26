package com.intellij.docker;

import com.intellij.docker.agent.settings.DockerEnvVarImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a Docker deployment runs: the image it starts a container of, by its tags (or its id); or, for a compose
 * deployment, its compose files, project name, services, variables, env file and what "down" removes.
 */
public class DockerDeploymentConfiguration {
  private String myImageTag = "";
  private String mySourceFilePath;
  /**
   * Every list setter copies its argument, while the getters hand out the held list.
   */
  private List<String> mySecondarySourceFiles = new ArrayList<>();
  private String myComposeProjectName;
  private List<String> myServices = new ArrayList<>();
  private List<DockerEnvVarImpl> myEnvVars = new ArrayList<>();
  private String myEnvFilePath;
  /**
   * getComposeDownOptions hands out this live object; copyComposeDownOptions gives a separate
   * copy.
   */
  private DockerComposeDownOptions myComposeDownOptions = new DockerComposeDownOptions();

  /** The main compose file. */
  public @Nullable String getSourceFilePath() {
    return mySourceFilePath;
  }

  public void setSourceFilePath(@Nullable String sourceFilePath) {
    mySourceFilePath = sourceFilePath;
  }

  /** The compose files that override the main one, in order. */
  public @NotNull List<String> getSecondarySourceFiles() {
    return mySecondarySourceFiles;
  }

  public void setSecondarySourceFiles(@NotNull List<String> files) {
    mySecondarySourceFiles = new ArrayList<>(files);
  }

  public @Nullable String getComposeProjectName() {
    return myComposeProjectName;
  }

  public void setComposeProjectName(@Nullable String composeProjectName) {
    myComposeProjectName = composeProjectName;
  }

  /** The services to deploy; none means all of them. */
  public @NotNull List<String> getServices() {
    return myServices;
  }

  public void setServices(@NotNull List<String> services) {
    myServices = new ArrayList<>(services);
  }

  public @NotNull List<DockerEnvVarImpl> getEnvVars() {
    return myEnvVars;
  }

  public void setEnvVars(@NotNull List<DockerEnvVarImpl> envVars) {
    myEnvVars = new ArrayList<>(envVars);
  }

  public @Nullable String getEnvFilePath() {
    return myEnvFilePath;
  }

  public void setEnvFilePath(@Nullable String envFilePath) {
    myEnvFilePath = envFilePath;
  }

  public @NotNull DockerComposeDownOptions getComposeDownOptions() {
    return myComposeDownOptions;
  }

  /** A copy of the "down" options, which later edits of this configuration leave as they are. */
  public @NotNull DockerComposeDownOptions copyComposeDownOptions() {
    return myComposeDownOptions.copy();
  }

  public String getImageTag() {
    return myImageTag;
  }

  /** Runs the image of this one tag or id. */
  public void setTheOnlyImageTag(@NotNull String imageTag) {
    // Replaces the whole setting, yet a value with commas still becomes several tags in
    // getSeparateImageTags.
    myImageTag = imageTag;
  }

  /** The tags of the image setting, one for each item of its comma-separated list, blanks dropped. */
  public String @NotNull [] getSeparateImageTags() {
    // For example, " a, ,b " gives [a, b], and an empty setting gives an empty array.
    return java.util.Arrays.stream(myImageTag.split(","))
      .map(String::trim)
      .filter(tag -> !tag.isEmpty())
      .toArray(String[]::new);
  }
}
