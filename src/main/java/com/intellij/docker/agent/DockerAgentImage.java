package com.intellij.docker.agent;

/** An image of the Docker engine. */
public interface DockerAgentImage extends DockerAgentApplication {
  /** The image's id, or a tag that names it. */
  @Override
  String getImageId();

  /** The repository tags the image is known by, such as {@code busybox:latest}; none when only its id or a tag is known. */
  default String[] getRepoTags() {
    // The default is empty, never null, which suits an image known only by its id or a tag.
    return new String[0];
  }
}
