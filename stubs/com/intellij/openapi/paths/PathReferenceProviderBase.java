// Stand-in for the IDE platform's PathReferenceProviderBase (gives references to paths written in strings): only what
// this project calls.
package com.intellij.openapi.paths;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

public abstract class PathReferenceProviderBase {
  /** Adds the references for the path text found at the offset in the element; false when no other provider may add any. */
  public abstract boolean createReferences(PsiElement psiElement, int offset, String text, List<? super PsiReference> references,
                                           boolean soft);

  public abstract PathReference getPathReference(String path, PsiElement element);
}
