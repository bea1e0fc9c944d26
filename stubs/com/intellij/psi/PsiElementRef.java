// Stand-in for the IDE platform's PsiElementRef: only what this project calls.
package com.intellij.psi;

public final class PsiElementRef<T extends PsiElement> {
  private final T myElement;
  private PsiElement myRoot;

  private PsiElementRef(T element) {
    myElement = element;
    myRoot = element;
  }

  /** A reference to an element not yet made, under the existing root element. */
  public static <T extends PsiElement> PsiElementRef<T> imaginary(PsiElement root) {
    PsiElementRef<T> ref = new PsiElementRef<>(null);
    ref.myRoot = root;
    return ref;
  }

  private java.util.function.Supplier<? extends T> myCreator;
  private T myCreated;

  /** A reference to an element not yet made under the root, which the creator makes when it is asked to exist. */
  public static <T extends PsiElement> PsiElementRef<T> imaginary(PsiElement root, java.util.function.Supplier<? extends T> creator) {
    PsiElementRef<T> ref = imaginary(root);
    ref.myCreator = creator;
    return ref;
  }

  /** The element, made first when it does not exist yet. */
  public T ensurePsiElementExists() {
    if (myElement != null) return myElement;
    if (myCreated == null) {
      if (myCreator == null) throw new IllegalStateException("cannot make the element under " + myRoot);
      myCreated = myCreator.get();
    }
    return myCreated;
  }

  public boolean isImaginary() {
    return myElement == null;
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
    return myRoot;
  }
}
