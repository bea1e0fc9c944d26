package com.intellij.docker.remote.run.target;

import com.intellij.execution.target.TargetEnvironment;

import java.nio.file.Path;

/** An upload root mounted into the container: files need no copying, they are seen at the target path. */
class DockerMountedVolume implements TargetEnvironment.UploadableVolume {
  private final Path myLocalRoot;
  private final String myTargetRoot;

  DockerMountedVolume(Path localRoot, String targetRoot) {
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
