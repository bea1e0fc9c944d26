package com.intellij.docker;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/** Application-wide Docker settings: the path of the docker-machine executable. */
public final class DockerSettings {
  private String myDockerMachinePath = "docker-machine";

  public static @NotNull DockerSettings getInstance() {
    return ApplicationManager.getApplication().getService(DockerSettings.class);
  }

  public @NotNull String getDockerMachinePath() {
    return myDockerMachinePath;
  }

  public void setDockerMachinePath(@NotNull String dockerMachinePath) {
    myDockerMachinePath = dockerMachinePath;
  }
}
