// Stand-in for the IDE platform's Artifact: only what this project calls.
package com.intellij.packaging.artifacts;

public interface Artifact {
  ArtifactType getArtifactType();

  String getName();

  default String getOutputPath() {
    return null;
  }
}
