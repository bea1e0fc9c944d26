// Stand-in for the IDE platform's UAST's UDeclarationKt: only what this project calls.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public final class UDeclarationKt {
  private UDeclarationKt() {
  }

  /** The element to highlight for the declaration: its name, else its source. */
  public static PsiElement getAnchorPsi(UDeclaration declaration) {
    PsiElement source = declaration == null ? null : declaration.getSourcePsi();
    if (source instanceof com.intellij.psi.PsiNameIdentifierOwner owner && owner.getNameIdentifier() != null) return owner.getNameIdentifier();
    return source;
  }
}
