package com.intellij.javaee.ui.packaging;

/**
 * The artifact type of an exploded enterprise application (EAR) folder.
 */
public final class ExplodedEarArtifactType extends JavaeeApplicationArtifactType {
  /**
   * The only instance; getInstance returns it and the constructor is private.
   */
  private static final ExplodedEarArtifactType INSTANCE = new ExplodedEarArtifactType();

  private ExplodedEarArtifactType() {
    // The id is "exploded-ear" and the title is shown to users.
    super("exploded-ear", "JavaEE Application: Exploded");
  }

  public static ExplodedEarArtifactType getInstance() {
    return INSTANCE;
  }
}
