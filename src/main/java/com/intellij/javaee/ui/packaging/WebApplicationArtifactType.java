package com.intellij.javaee.ui.packaging;

/**
 * The artifact types of a web application: the exploded folder and the war archive.
 */
public abstract class WebApplicationArtifactType extends JavaeeArtifactTypeBase {
  protected WebApplicationArtifactType(String id, String title) {
    super(id, title);
  }
}
