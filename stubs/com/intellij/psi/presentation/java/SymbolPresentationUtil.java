// Stand-in for the IDE platform's SymbolPresentationUtil: only what this project calls.
package com.intellij.psi.presentation.java;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public final class SymbolPresentationUtil {
  private SymbolPresentationUtil() {
  }

  /** The element's name, or an empty text. */
  public static String getSymbolPresentableText(PsiElement element) {
    String name = element instanceof PsiNamedElement named ? named.getName() : null;
    return name == null ? "" : name;
  }

  /** The name of the element's container, or an empty text. */
  public static String getSymbolContainerText(PsiElement element) {
    // Only the parent's name here; the platform gives the element's presentable location.
    PsiElement parent = element.getParent();
    String name = parent instanceof PsiNamedElement named ? named.getName() : null;
    return name == null ? "" : name;
  }
}
