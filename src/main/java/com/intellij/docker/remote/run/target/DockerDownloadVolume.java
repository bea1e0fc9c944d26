package com.intellij.docker.remote.run.target;

import com.intellij.execution.target.TargetEnvironment;

import java.nio.file.Path;

/** A download root of an environment: the container writes at the target path into a mounted local folder or volume. */
class DockerDownloadVolume implements TargetEnvironment.DownloadableVolume {
  private final DockerEnvironment myEnvironment;
  private final Path myLocalRoot;
  private final String myTargetRoot;

  /**
   * Nothing is copied here: the root only pairs the local path with the container path.
   */
  DockerDownloadVolume(DockerEnvironment environment, Path localRoot, String targetRoot) {
    myEnvironment = environment;
    myLocalRoot = localRoot;
    myTargetRoot = targetRoot;
  }

  Path getLocalRoot() {
    return myLocalRoot;
  }

  String getTargetRoot() {
    return myTargetRoot;
  }
}
