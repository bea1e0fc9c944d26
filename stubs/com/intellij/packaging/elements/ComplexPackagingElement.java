// Stand-in for the IDE platform's ComplexPackagingElement: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.packaging.artifacts.ArtifactType;

import java.util.List;

public interface ComplexPackagingElement<S> {
  /** The plain elements this element stands for, or null when they cannot be worked out. */
  List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context, ArtifactType artifactType);
}
