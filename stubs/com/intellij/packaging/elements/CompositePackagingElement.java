// Stand-in for the IDE platform's CompositePackagingElement: only what this project calls.
package com.intellij.packaging.elements;

public abstract class CompositePackagingElement<S> extends PackagingElement<S> {
  protected CompositePackagingElement(PackagingElementType<?> type) {
    super(type);
  }

  private final java.util.List<PackagingElement<?>> myChildren = new java.util.ArrayList<>();

  /** The directory or archive name; the artifact root has an empty one. */
  public String getName() {
    return "";
  }

  public java.util.List<PackagingElement<?>> getChildren() {
    return myChildren;
  }

  public <T extends PackagingElement<?>> T addOrFindChild(T child) {
    // This stub always adds, while the platform returns an equal existing child.
    myChildren.add(child);
    return child;
  }
}
