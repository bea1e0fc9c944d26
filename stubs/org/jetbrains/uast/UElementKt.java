// Stand-in for UAST's UElement helpers: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public final class UElementKt {
  public static PsiElement getSourcePsiElement(UElement element) {
    return element == null ? null : element.getSourcePsi();
  }
}
