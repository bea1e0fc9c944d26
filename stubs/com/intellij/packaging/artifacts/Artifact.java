// Stand-in for the IDE platform's Artifact: only what this project calls.
package com.intellij.packaging.artifacts;

public interface Artifact extends com.intellij.openapi.util.UserDataHolder {
  /** The root of the artifact's packaging tree. */
  default com.intellij.packaging.elements.CompositePackagingElement<?> getRootElement() {
    // Null here; the platform's artifact always has a root.
    return null;
  }

  @Override
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
  }

  ArtifactType getArtifactType();

  String getName();

  default String getOutputPath() {
    return null;
  }
}
