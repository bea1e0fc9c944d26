/*
 * Holds per-artifact Gradle settings: an external project path, a manifest string and a map of
 * additional files. The XML serialization annotations on the getters decide how each field is
 * written. getState returns this object itself, so serialization reads the live fields, and
 * loadState copies the three fields from a deserialized instance. createEditor passes this
 * instance to GradleArtifactConfigurable, which displays only the project path.
 */
package com.intellij.javaee.gradle;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactProperties;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.ArtifactPropertiesEditor;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class GradleArtifactProperties extends ArtifactProperties<GradleArtifactProperties> {
  private String myExternalProjectPath;
  private String myManifest;
  private Map<String, String> myAdditionalFiles;

  public GradleArtifactProperties() {
  }

  @NotNull
  @Override
  public ArtifactPropertiesEditor createEditor(@NotNull ArtifactEditorContext context) {
    return new GradleArtifactConfigurable(this);
  }

  @Override
  public @NotNull GradleArtifactProperties getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull GradleArtifactProperties state) {
    myExternalProjectPath = state.getExternalProjectPath();
    myManifest = state.getManifest();
    // The map reference is assigned as is, so afterwards this object and state refer to the same
    // map.
    myAdditionalFiles = state.getAdditionalFiles();
  }

  @Attribute("external-project-path")
  @NlsSafe
  public String getExternalProjectPath() {
    return myExternalProjectPath;
  }

  public void setExternalProjectPath(String externalProjectPath) {
    myExternalProjectPath = externalProjectPath;
  }

  @Tag("manifest")
  public String getManifest() {
    return myManifest;
  }

  public void setManifest(String manifest) {
    myManifest = manifest;
  }

  /**
   * Each entry is written as a file element whose path attribute holds the key, placed directly
   * inside the files tag because surroundWithTag is false.
   */
  @Tag("files")
  @MapAnnotation(surroundWithTag = false, keyAttributeName = "path", entryTagName = "file")
  public Map<String, String> getAdditionalFiles() {
    return myAdditionalFiles;
  }

  public void setAdditionalFiles(Map<String, String> additionalFiles) {
    myAdditionalFiles = additionalFiles;
  }

  @Override
  public void onBuildFinished(@NotNull Artifact artifact, @NotNull CompileContext compileContext) {
  }
}
