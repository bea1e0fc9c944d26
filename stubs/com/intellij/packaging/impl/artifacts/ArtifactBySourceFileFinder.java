// Stand-in for the IDE platform's ArtifactBySourceFileFinder: only what this project calls.
package com.intellij.packaging.impl.artifacts;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;

import java.util.Collection;
import java.util.Collections;

public abstract class ArtifactBySourceFileFinder {
  /** No artifacts are configured under this stand-in, so no file is in one. */
  public static ArtifactBySourceFileFinder getInstance(Project project) {
    return new ArtifactBySourceFileFinder() {
      @Override
      public Collection<? extends Artifact> findArtifacts(VirtualFile sourceFile) {
        return Collections.emptyList();
      }
    };
  }

  public abstract Collection<? extends Artifact> findArtifacts(VirtualFile sourceFile);
}
