package com.intellij.javaee.ui.packaging;

/**
 * The artifact type of an EJB module archive (jar).
 */
public final class EjbJarArtifactType extends JavaeeArtifactTypeBase {
  private static final EjbJarArtifactType INSTANCE = new EjbJarArtifactType();

  /**
   * Private constructor; getInstance gives the one shared instance.
   */
  private EjbJarArtifactType() {
    super("ejb", "EJB Application: Archive");
  }

  public static EjbJarArtifactType getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean isArchive() {
    return true;
  }
}
