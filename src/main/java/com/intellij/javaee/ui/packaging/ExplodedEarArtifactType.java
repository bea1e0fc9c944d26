package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.artifacts.ArtifactType;

/**
 * The artifact type of an exploded enterprise application (EAR) folder.
 */
public final class ExplodedEarArtifactType extends ArtifactType {
  private static final ExplodedEarArtifactType INSTANCE = new ExplodedEarArtifactType();

  private ExplodedEarArtifactType() {
    super("exploded-ear", "JavaEE Application: Exploded");
  }

  public static ExplodedEarArtifactType getInstance() {
    return INSTANCE;
  }
}
