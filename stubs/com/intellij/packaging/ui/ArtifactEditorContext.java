// Stand-in for the IDE platform's ArtifactEditorContext: only what this project calls.
package com.intellij.packaging.ui;

public interface ArtifactEditorContext extends com.intellij.packaging.elements.PackagingElementResolvingContext {
  default ArtifactEditor getOrCreateEditor(com.intellij.packaging.artifacts.Artifact artifact) {
    return null;
  }

  default ArtifactEditor getThisArtifactEditor() {
    return null;
  }

  default com.intellij.openapi.roots.ModifiableRootModel getOrCreateModifiableRootModel(com.intellij.openapi.module.Module module) {
    return null;
  }
}
