package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.artifacts.ArtifactType;

/**
 * A Java EE artifact type: an archive (war, jar, ear) or its exploded folder.
 */
public abstract class JavaeeArtifactTypeBase extends ArtifactType {
  protected JavaeeArtifactTypeBase(String id, String title) {
    super(id, title);
  }

  /** Exploded folder types keep this; the archive types answer true. */
  public boolean isArchive() {
    return false;
  }
}
