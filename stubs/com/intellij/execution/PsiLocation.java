// Stand-in for the IDE platform's PsiLocation: only what this project calls.
package com.intellij.execution;

import com.intellij.psi.PsiElement;

public class PsiLocation<E extends PsiElement> extends Location<E> {
  private final E myElement;

  public PsiLocation(E element) {
    myElement = element;
  }

  public static <T extends PsiElement> Location<T> fromPsiElement(T element) {
    return element == null ? null : new PsiLocation<>(element);
  }

  @Override
  public E getPsiElement() {
    return myElement;
  }
}
