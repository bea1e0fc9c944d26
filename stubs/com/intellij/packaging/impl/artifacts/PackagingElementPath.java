// Stand-in for the IDE platform's PackagingElementPath: only what this project calls.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;

public final class PackagingElementPath {
  public static final PackagingElementPath EMPTY = new PackagingElementPath(null, null);
  private final PackagingElementPath myParent;
  private final PackagingElement<?> myElement;

  private PackagingElementPath(PackagingElementPath parent, PackagingElement<?> element) {
    myParent = parent;
    myElement = element;
  }

  public PackagingElementPath appendElement(PackagingElement<?> element) {
    return new PackagingElementPath(this, element);
  }

  /** The elements from the artifact root down to this one. */
  public java.util.List<PackagingElement<?>> getAllElements() {
    java.util.LinkedList<PackagingElement<?>> elements = new java.util.LinkedList<>();
    for (PackagingElementPath path = this; path.myElement != null; path = path.myParent) elements.addFirst(path.myElement);
    return elements;
  }

  /** The innermost included artifact on the path, or null. */
  public com.intellij.packaging.artifacts.Artifact findLastArtifact(com.intellij.packaging.elements.PackagingElementResolvingContext context) {
    for (PackagingElementPath path = this; path.myElement != null; path = path.myParent) {
      if (path.myElement instanceof com.intellij.packaging.impl.elements.ArtifactPackagingElement artifactElement) {
        return artifactElement.findArtifact(context);
      }
    }
    return null;
  }

  /** The names of the enclosing directories and archives from the artifact root, joined by '/'. */
  public String getPathString() {
    StringBuilder builder = new StringBuilder();
    for (PackagingElementPath path = this; path.myElement != null; path = path.myParent) {
      if (path.myElement instanceof CompositePackagingElement<?> composite && !composite.getName().isEmpty()) {
        builder.insert(0, builder.length() == 0 ? composite.getName() : composite.getName() + "/");
      }
    }
    return builder.toString();
  }
}
