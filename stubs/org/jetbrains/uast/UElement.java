// Stand-in for UAST's UElement: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UElement {
  default PsiElement getSourcePsi() { return this instanceof PsiElement psi ? psi : null; }

  default PsiElement getJavaPsi() { return getSourcePsi(); }

  default UElement getUastParent() { return null; }
}
