/*
 * Gives access to the two artifact types of web applications, the packed WAR and the exploded one,
 * through one shared instance held in a static field.
 */
package com.intellij.javaee.web.artifact;

import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.packaging.artifacts.ArtifactType;

/**
 * The artifact types of web applications.
 */
public class WebArtifactUtil {
  private static final WebArtifactUtil INSTANCE = new WebArtifactUtil();

  public static WebArtifactUtil getInstance() {
    return INSTANCE;
  }

  public ArtifactType getWarArtifactType() {
    // Each getter asks the type class for that type's own instance.
    return WarArtifactType.getInstance();
  }

  public ArtifactType getExplodedWarArtifactType() {
    return ExplodedWarArtifactType.getInstance();
  }
}
