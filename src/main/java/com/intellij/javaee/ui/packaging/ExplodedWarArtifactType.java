package com.intellij.javaee.ui.packaging;

/**
 * The artifact type of an exploded web application (WAR) folder.
 */
public final class ExplodedWarArtifactType extends WebApplicationArtifactType {
  /**
   * The only instance; getInstance returns it and the constructor is private.
   */
  private static final ExplodedWarArtifactType INSTANCE = new ExplodedWarArtifactType();

  private ExplodedWarArtifactType() {
    // The id "exploded-war" must differ from that of the archive type "war".
    super("exploded-war", "Web Application: Exploded");
  }

  public static ExplodedWarArtifactType getInstance() {
    return INSTANCE;
  }
}
