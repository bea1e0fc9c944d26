// Stand-in for UAST's UElement helpers: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public final class UElementKt {
  public static PsiElement getSourcePsiElement(UElement element) {
    return element == null ? null : element.getSourcePsi();
  }

  /** The Java PSI of the element when it is of the class; null otherwise. */
  public static <T extends PsiElement> T getAsJavaPsiElement(UElement element, Class<T> javaClass) {
    PsiElement psi = element == null ? null : element.getJavaPsi();
    return javaClass.isInstance(psi) ? javaClass.cast(psi) : null;
  }
}
