// Stand-in for the IDE platform's PsiPolyVariantReferenceBase: only what this project calls.
package com.intellij.psi;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
  protected PsiPolyVariantReferenceBase(T element) {
    super(element);
  }

  /** The element of the only valid result; null when there is none or more than one. */
  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 && results[0].isValidResult() ? results[0].getElement() : null;
  }
}
