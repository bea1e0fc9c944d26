// Stand-in for the IDE platform's PsiReference: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  @NotNull PsiElement getElement();

  default @NotNull TextRange getRangeInElement() {
    return new TextRange(0, getElement().getTextLength());
  }

  @Nullable PsiElement resolve();

  default @NotNull String getCanonicalText() {
    return getRangeInElement().substring(getElement().getText());
  }

  /**
   * Identity check only; the platform's PsiReferenceBase uses PsiManager.areElementsEquivalent,
   * which also accepts equivalent elements.
   */
  default boolean isReferenceTo(@NotNull PsiElement element) {
    return resolve() == element;
  }

  default boolean isSoft() {
    return false;
  }

  default PsiElement handleElementRename(String newElementName) {
    throw new UnsupportedOperationException();
  }

  default PsiElement bindToElement(PsiElement element) {
    throw new UnsupportedOperationException();
  }

  default Object[] getVariants() {
    return new Object[0];
  }
}
