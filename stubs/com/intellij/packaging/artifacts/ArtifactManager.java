// Stand-in for the IDE platform's ArtifactManager: only what this project calls.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

public abstract class ArtifactManager implements ArtifactModel {
  public static ArtifactManager getInstance(Project project) {
    return project.getService(ArtifactManager.class);
  }

  public abstract PackagingElementResolvingContext getResolvingContext();

  public abstract ModificationTracker getModificationTracker();

  public abstract void addElementsToDirectory(Artifact artifact, String relativePath, PackagingElement<?> element);

  /**
   * Null here; the platform's manager returns a modifiable model to edit and commit.
   */
  public ModifiableArtifactModel createModifiableModel() {
    return null;
  }
}
