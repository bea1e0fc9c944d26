package com.intellij.docker.runtimes;

import com.intellij.docker.agent.DockerAgent;

import java.util.Set;

/** The runtime of an image deployment of a Docker server connection. */
public class DockerImageRuntimeImpl extends DockerImageRuntime {
  /**
   * Adds nothing to DockerImageRuntime; the arguments pass through unchanged.
   */
  public DockerImageRuntimeImpl(DockerAgent agent, String imageId, Set<String> imageRepoTags) {
    super(agent, imageId, imageRepoTags);
  }
}
