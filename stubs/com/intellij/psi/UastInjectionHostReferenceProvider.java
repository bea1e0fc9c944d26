// Stand-in for the IDE platform's UastInjectionHostReferenceProvider: only what this project calls.
package com.intellij.psi;

import com.intellij.util.ProcessingContext;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;

public abstract class UastInjectionHostReferenceProvider extends UastReferenceProvider {
  public abstract PsiReference[] getReferencesForInjectionHost(UExpression uExpression, PsiLanguageInjectionHost host,
                                                               ProcessingContext context);

  @Override
  public PsiReference[] getReferencesByElement(UElement element, ProcessingContext context) {
    if (element instanceof UExpression expression && element.getSourcePsi() instanceof PsiLanguageInjectionHost host) {
      return getReferencesForInjectionHost(expression, host, context);
    }
    return PsiReference.EMPTY_ARRAY;
  }
}
