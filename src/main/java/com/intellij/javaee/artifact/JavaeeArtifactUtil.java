/*
 * Abstract facade obtained through getInstance, which returns the application-level service
 * registered for this class. Callers use it to get the four Java EE artifact types (exploded and
 * archived, for EAR and EJB). They also use it to build a packaging element holding a facet's
 * resources and to test whether an artifact type is a Java EE application.
 */
package com.intellij.javaee.artifact;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.PackagingElement;

import org.jetbrains.annotations.NotNull;

/**
 * The Java EE artifact types and the facet/artifact lookups; the application service registered for it does the work.
 */
public abstract class JavaeeArtifactUtil {
  public static JavaeeArtifactUtil getInstance() {
    // Each call asks the application's service container for the registered implementation.
    return ApplicationManager.getApplication().getService(JavaeeArtifactUtil.class);
  }

  public abstract ExplodedEarArtifactType getExplodedEarArtifactType();

  public abstract ExplodedEjbArtifactType getExplodedEjbArtifactType();

  public abstract EarArtifactType getEarArtifactType();

  public abstract EjbJarArtifactType getEjbJarArtifactType();

  public abstract PackagingElement<?> createFacetResourcesElement(@NotNull JavaeeFacet facet);

  public abstract boolean isJavaeeApplication(@NotNull ArtifactType artifactType);
}
