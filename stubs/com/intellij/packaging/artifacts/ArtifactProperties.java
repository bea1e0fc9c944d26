// Stand-in for the IDE platform's ArtifactProperties: only what this project calls.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.ArtifactPropertiesEditor;

public abstract class ArtifactProperties<S> {
  public void onBuildStarted(Artifact artifact, CompileContext compileContext) {
  }

  public void onBuildFinished(Artifact artifact, CompileContext compileContext) {
  }

  public abstract ArtifactPropertiesEditor createEditor(ArtifactEditorContext context);

  public abstract S getState();

  public abstract void loadState(S state);
}
