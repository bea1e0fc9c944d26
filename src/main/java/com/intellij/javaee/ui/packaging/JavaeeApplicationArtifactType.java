package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.artifacts.ArtifactType;

/**
 * The artifact types of an enterprise application: the exploded folder and the ear archive.
 */
public abstract class JavaeeApplicationArtifactType extends ArtifactType {
  protected JavaeeApplicationArtifactType(String id, String title) {
    super(id, title);
  }
}
