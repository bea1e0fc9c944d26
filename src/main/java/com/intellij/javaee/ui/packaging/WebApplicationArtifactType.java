package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.artifacts.ArtifactType;

/**
 * The artifact types of a web application: the exploded folder and the war archive.
 */
public abstract class WebApplicationArtifactType extends ArtifactType {
  protected WebApplicationArtifactType(String id, String title) {
    super(id, title);
  }
}
