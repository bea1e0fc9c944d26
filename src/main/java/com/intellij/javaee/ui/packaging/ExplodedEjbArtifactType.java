package com.intellij.javaee.ui.packaging;

/**
 * The artifact type of an exploded EJB module folder.
 */
public final class ExplodedEjbArtifactType extends JavaeeArtifactTypeBase {
  /**
   * The only instance; getInstance returns it and the constructor is private.
   */
  private static final ExplodedEjbArtifactType INSTANCE = new ExplodedEjbArtifactType();

  private ExplodedEjbArtifactType() {
    // The id "exploded-ejb" must differ from those of the other artifact types.
    super("exploded-ejb", "EJB Application: Exploded");
  }

  public static ExplodedEjbArtifactType getInstance() {
    return INSTANCE;
  }
}
