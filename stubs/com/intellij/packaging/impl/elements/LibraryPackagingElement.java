// Stand-in for the IDE platform's LibraryPackagingElement: only what this project calls.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;

/** A library's files in the artifact. */
public abstract class LibraryPackagingElement extends PackagingElement<Object> {
  protected LibraryPackagingElement(PackagingElementType<?> type) {
    super(type);
  }

  public abstract Library findLibrary(PackagingElementResolvingContext context);
}
