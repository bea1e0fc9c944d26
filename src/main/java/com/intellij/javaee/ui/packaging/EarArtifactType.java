package com.intellij.javaee.ui.packaging;

/**
 * The artifact type of an enterprise application archive (EAR).
 */
public final class EarArtifactType extends JavaeeApplicationArtifactType {
  private static final EarArtifactType INSTANCE = new EarArtifactType();

  /**
   * Private constructor; getInstance gives the one shared instance.
   */
  private EarArtifactType() {
    super("ear", "JavaEE Application: Archive");
  }

  public static EarArtifactType getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean isArchive() {
    return true;
  }
}
