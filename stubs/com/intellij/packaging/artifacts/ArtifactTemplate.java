// Stand-in for the IDE platform's ArtifactTemplate: only what this project calls.
package com.intellij.packaging.artifacts;

import com.intellij.packaging.elements.CompositePackagingElement;

public abstract class ArtifactTemplate {
  public abstract String getPresentableName();

  public abstract NewArtifactConfiguration createArtifact();

  public void setUpArtifact(Artifact artifact, NewArtifactConfiguration configuration) {
  }

  public static class NewArtifactConfiguration {
    private final CompositePackagingElement<?> myRootElement;
    private final String myArtifactName;
    private final ArtifactType myArtifactType;

    public NewArtifactConfiguration(CompositePackagingElement<?> rootElement, String artifactName, ArtifactType artifactType) {
      myRootElement = rootElement;
      myArtifactName = artifactName;
      myArtifactType = artifactType;
    }

    public CompositePackagingElement<?> getRootElement() {
      return myRootElement;
    }

    public String getArtifactName() {
      return myArtifactName;
    }

    public ArtifactType getArtifactType() {
      return myArtifactType;
    }
  }
}
