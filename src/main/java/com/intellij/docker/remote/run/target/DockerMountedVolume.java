package com.intellij.docker.remote.run.target;

import com.intellij.execution.target.TargetEnvironment;
import com.intellij.execution.target.TargetProgressIndicator;

import java.nio.file.Path;

/** An upload root mounted into the container: files need no copying, they are seen at the target path. */
class DockerMountedVolume implements TargetEnvironment.UploadableVolume {
  private final Path myLocalRoot;
  private final String myTargetRoot;

  DockerMountedVolume(Path localRoot, String targetRoot) {
    myLocalRoot = localRoot;
    myTargetRoot = targetRoot;
  }

  @Override
  public Path getLocalRoot() {
    return myLocalRoot;
  }

  @Override
  public String getTargetRoot() {
    return myTargetRoot;
  }

  @Override
  public String resolveTargetPath(String relativePath) {
    // An empty relative path is the root itself, and backslashes become slashes. For example,
    // "a\b" under "/work" gives "/work/a/b".
    return relativePath.isEmpty() ? myTargetRoot : myTargetRoot + '/' + relativePath.replace('\\', '/');
  }

  /** Nothing to copy: the container sees the local folder. */
  @Override
  public void upload(String relativePath, TargetProgressIndicator targetProgressIndicator) {
  }
}
