// Stand-in for the IDE platform's PackagingElementProcessor: only what this project calls.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;

public abstract class PackagingElementProcessor<E extends PackagingElement<?>> {
  /** Whether the walk goes into the elements the complex element stands for. */
  public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
    return true;
  }

  /** Returns false to stop the walk. */
  public abstract boolean process(E element, PackagingElementPath path);
}
