/*
 * Holds the docker-machine and docker executable paths as one application-level service, starting
 * from plain command names until a setter replaces them; callers reach it through getInstance.
 */
package com.intellij.docker;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/** Application-wide Docker settings: the paths of the docker-machine and docker executables. */
public final class DockerSettings {
  private String myDockerMachinePath = "docker-machine";
  private String myDockerCliPath = "docker";

  /**
   * Asks the application for its registered service, so every caller in the application shares the
   * same settings object and sees the same paths.
   */
  public static @NotNull DockerSettings getInstance() {
    return ApplicationManager.getApplication().getService(DockerSettings.class);
  }

  public @NotNull String getDockerMachinePath() {
    return myDockerMachinePath;
  }

  public void setDockerMachinePath(@NotNull String dockerMachinePath) {
    myDockerMachinePath = dockerMachinePath;
  }

  public @NotNull String getDockerCliPath() {
    return myDockerCliPath;
  }

  public void setDockerCliPath(@NotNull String dockerCliPath) {
    myDockerCliPath = dockerCliPath;
  }
}
