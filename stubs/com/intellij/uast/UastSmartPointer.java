// Stand-in for the IDE platform's UastSmartPointer: only what this project calls; it holds the element itself.
package com.intellij.uast;

import org.jetbrains.uast.UElement;

public class UastSmartPointer<T extends UElement> {
  private final T myElement;

  public UastSmartPointer(T element, Class<T> elementClass) {
    myElement = element;
  }

  public T getElement() {
    return myElement;
  }
}
