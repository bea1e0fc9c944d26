package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;

import org.jetbrains.annotations.NotNull;

/** A compose application: its services are shown under it. */
public class ComposeApplicationRuntime extends DockerDeploymentRuntimeBase implements DockerParentRuntime {
  private final String myProjectName;

  public ComposeApplicationRuntime(@NotNull String projectName) {
    super(DockerDeploymentStatus.DEPLOYED, null);
    myProjectName = projectName;
  }

  public @NotNull String getComposeProjectName() {
    return myProjectName;
  }
}
