package com.intellij.javaee.ui.packaging;

/**
 * The artifact types of an enterprise application: the exploded folder and the ear archive.
 */
public abstract class JavaeeApplicationArtifactType extends JavaeeArtifactTypeBase {
  /**
   * Only exists as a common parent, so enterprise application types can be told apart from web and
   * EJB types.
   */
  protected JavaeeApplicationArtifactType(String id, String title) {
    super(id, title);
  }
}
