// Stand-in for the IDE platform's ModifiableArtifactModel: only what this project calls.
package com.intellij.packaging.artifacts;

import com.intellij.packaging.elements.CompositePackagingElement;

public interface ModifiableArtifactModel extends ArtifactModel {
  Artifact addArtifact(String name, ArtifactType artifactType, CompositePackagingElement<?> rootElement);

  void commit();
}
