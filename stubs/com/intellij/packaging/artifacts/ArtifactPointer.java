// Stand-in for the IDE platform's ArtifactPointer: only what this project calls.
package com.intellij.packaging.artifacts;

public interface ArtifactPointer {
  Artifact getArtifact();
}
