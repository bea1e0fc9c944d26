// Stand-in for UAST's UElement: only what this project calls; a stand-in PSI element is its own UAST element.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UElement {
  default PsiElement getSourcePsi() { return this instanceof PsiElement psi ? psi : null; }

  default PsiElement getJavaPsi() { return getSourcePsi(); }

  /** The nearest PSI parent that is a UAST element too. */
  default UElement getUastParent() {
    // Parents are found by walking up the PSI tree here, unlike UAST, where each language supplies
    // the parent.
    PsiElement psi = getSourcePsi();
    for (PsiElement parent = psi == null ? null : psi.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof UElement element) return element;
    }
    return null;
  }

  /** Visits the element, then, unless the visitor skips them, its PSI children that are UAST elements. */
  default void accept(org.jetbrains.uast.visitor.UastVisitor visitor) {
    if (this instanceof UClass uClass ? visitor.visitClass(uClass) : visitor.visitElement(this)) return;
    PsiElement psi = getSourcePsi();
    if (psi == null) return;
    for (PsiElement child : psi.getChildren()) {
      if (child instanceof UElement element) element.accept(visitor);
    }
  }
}
