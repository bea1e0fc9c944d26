/*
 * Registers the Gradle artifact properties under the id "gradle-properties". They are offered only
 * for web application and Java EE application artifact types, and each request gets a fresh, empty
 * GradleArtifactProperties.
 */
package com.intellij.javaee.gradle;

import com.intellij.javaee.ui.packaging.JavaeeApplicationArtifactType;
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType;
import com.intellij.openapi.extensions.InternalIgnoreDependencyViolation;
import com.intellij.packaging.artifacts.ArtifactProperties;
import com.intellij.packaging.artifacts.ArtifactPropertiesProvider;
import com.intellij.packaging.artifacts.ArtifactType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@InternalIgnoreDependencyViolation
public final class GradleArtifactPropertiesProvider extends ArtifactPropertiesProvider {
  GradleArtifactPropertiesProvider() {
    super("gradle-properties");
  }

  @Override
  public boolean isAvailableFor(@NotNull ArtifactType type) {
    return type instanceof WebApplicationArtifactType || type instanceof JavaeeApplicationArtifactType;
  }

  @NotNull
  @Override
  public ArtifactProperties<?> createProperties(@NotNull ArtifactType artifactType) {
    // The artifact type argument is not used, so every supported type gets the same properties
    // class.
    return new GradleArtifactProperties();
  }

  @Nullable
  public static GradleArtifactPropertiesProvider getInstance() {
    // Searches the registered ArtifactPropertiesProvider extensions for an instance of this class
    // and returns null when none is registered.
    return EP_NAME.findExtension(GradleArtifactPropertiesProvider.class);
  }
}
