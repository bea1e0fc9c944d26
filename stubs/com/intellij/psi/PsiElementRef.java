// Stand-in for the IDE platform's PsiElementRef: only what this project calls.
package com.intellij.psi;

public final class PsiElementRef<T extends PsiElement> {
  private final T myElement;

  private PsiElementRef(T element) {
    myElement = element;
  }

  /** A reference to an element that exists. */
  public static <T extends PsiElement> PsiElementRef<T> real(T element) {
    return new PsiElementRef<>(element);
  }

  public T getPsiElement() {
    return myElement;
  }

  /** The element at the root of the reference; for a reference to an existing element, the element itself. */
  public PsiElement getRoot() {
    return myElement;
  }
}
