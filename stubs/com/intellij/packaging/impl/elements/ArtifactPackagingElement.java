// Stand-in for the IDE platform's ArtifactPackagingElement: only what this project calls.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;

import java.util.List;

/** An artifact included in another by name; it stands for the included artifact's tree. */
public abstract class ArtifactPackagingElement extends PackagingElement<Object> implements ComplexPackagingElement<Object> {
  private final String myArtifactName;

  protected ArtifactPackagingElement(PackagingElementType<?> type, String artifactName) {
    super(type);
    myArtifactName = artifactName;
  }

  public Artifact findArtifact(PackagingElementResolvingContext context) {
    return context.getArtifactModel().findArtifact(myArtifactName);
  }

  @Override
  public List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context, ArtifactType artifactType) {
    Artifact artifact = findArtifact(context);
    CompositePackagingElement<?> root = artifact == null ? null : artifact.getRootElement();
    return root == null ? null : List.of(root);
  }
}
