// Stand-in for the IDE platform's UastReferenceProvider: only what this project calls.
package com.intellij.psi;

import com.intellij.util.ProcessingContext;
import org.jetbrains.uast.UElement;

public abstract class UastReferenceProvider {
  public abstract PsiReference[] getReferencesByElement(UElement element, ProcessingContext context);

  public boolean acceptsTarget(PsiElement target) { return true; }
}
