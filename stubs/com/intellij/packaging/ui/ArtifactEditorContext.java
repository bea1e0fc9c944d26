// Stand-in for the IDE platform's ArtifactEditorContext: only what this project calls.
package com.intellij.packaging.ui;

public interface ArtifactEditorContext extends com.intellij.packaging.elements.PackagingElementResolvingContext {
}
