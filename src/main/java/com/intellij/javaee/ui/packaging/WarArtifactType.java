package com.intellij.javaee.ui.packaging;

/**
 * The artifact type of a web application archive (WAR).
 */
public final class WarArtifactType extends WebApplicationArtifactType {
  /**
   * The only instance; getInstance returns it and the constructor is private.
   */
  private static final WarArtifactType INSTANCE = new WarArtifactType();

  private WarArtifactType() {
    super("war", "Web Application: Archive");
  }

  public static WarArtifactType getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean isArchive() {
    // The only archive type among the types shown; the exploded ones keep false.
    return true;
  }
}
