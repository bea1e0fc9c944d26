// Stand-in for the IDE platform's ArtifactType: only what this project calls.
package com.intellij.packaging.artifacts;

public abstract class ArtifactType {
  private final String myId;
  private final String myTitle;

  protected ArtifactType(String id, String title) {
    myId = id;
    myTitle = title;
  }

  public final String getId() {
    return myId;
  }

  public String getPresentableName() {
    return myTitle;
  }

  /** Checks the artifact's tree and reports problems to the holder; nothing by default. */
  public void checkRootElement(com.intellij.packaging.elements.CompositePackagingElement<?> rootElement, Artifact artifact,
                               com.intellij.packaging.ui.ArtifactProblemsHolder manager) {
  }
}
