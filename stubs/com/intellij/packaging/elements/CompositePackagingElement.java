// Stand-in for the IDE platform's CompositePackagingElement: only what this project calls.
package com.intellij.packaging.elements;

public abstract class CompositePackagingElement<S> extends PackagingElement<S> {
  protected CompositePackagingElement(PackagingElementType<?> type) {
    super(type);
  }
}
