package com.intellij.docker;

import org.jetbrains.annotations.NotNull;

/** How a Docker deployment runs: the image it starts a container of, by its tags (or its id). */
public class DockerDeploymentConfiguration {
  private String myImageTag = "";

  public String getImageTag() {
    return myImageTag;
  }

  /** Runs the image of this one tag or id. */
  public void setTheOnlyImageTag(@NotNull String imageTag) {
    myImageTag = imageTag;
  }

  /** The tags of the image setting, one for each item of its comma-separated list, blanks dropped. */
  public String @NotNull [] getSeparateImageTags() {
    return java.util.Arrays.stream(myImageTag.split(","))
      .map(String::trim)
      .filter(tag -> !tag.isEmpty())
      .toArray(String[]::new);
  }
}
