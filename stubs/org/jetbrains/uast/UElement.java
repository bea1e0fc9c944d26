// Stand-in for UAST's UElement: only what this project calls; a stand-in PSI element is its own UAST element.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UElement {
  default PsiElement getSourcePsi() { return this instanceof PsiElement psi ? psi : null; }

  default PsiElement getJavaPsi() { return getSourcePsi(); }

  /** The nearest PSI parent that is a UAST element too. */
  default UElement getUastParent() {
    PsiElement psi = getSourcePsi();
    for (PsiElement parent = psi == null ? null : psi.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof UElement element) return element;
    }
    return null;
  }
}
