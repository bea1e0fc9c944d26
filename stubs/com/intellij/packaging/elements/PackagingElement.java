// Stand-in for the IDE platform's PackagingElement: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingElementPresentation;

public abstract class PackagingElement<S> {
  private final PackagingElementType<?> myType;

  protected PackagingElement(PackagingElementType<?> type) {
    myType = type;
  }

  public final PackagingElementType<?> getType() {
    return myType;
  }

  public abstract PackagingElementPresentation createPresentation(ArtifactEditorContext context);

  public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
    return PackagingElementOutputKind.OTHER;
  }

  public boolean isEqualTo(PackagingElement<?> element) {
    return false;
  }
}
