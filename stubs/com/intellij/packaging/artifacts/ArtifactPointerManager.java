// Stand-in for the IDE platform's ArtifactPointerManager: only what this project calls.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.project.Project;

public class ArtifactPointerManager {
  public static ArtifactPointerManager getInstance(Project project) {
    // This stub makes a fresh instance on each call, while the platform uses a project service.
    return new ArtifactPointerManager();
  }

  public ArtifactPointer createPointer(Artifact artifact) {
    return () -> artifact;
  }
}
