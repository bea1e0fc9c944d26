// Stand-in for the IDE platform's ArtifactPropertiesProvider: only what this project calls.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class ArtifactPropertiesProvider {
  public static final ExtensionPointName<ArtifactPropertiesProvider> EP_NAME = new ExtensionPointName<>("com.intellij.packaging.artifactPropertiesProvider");

  private final String myId;

  protected ArtifactPropertiesProvider(String id) {
    myId = id;
  }

  public final String getId() {
    return myId;
  }

  public boolean isAvailableFor(ArtifactType type) {
    return true;
  }

  public abstract ArtifactProperties<?> createProperties(ArtifactType artifactType);
}
