// Stand-in for the IDE platform's UastReferenceRegistrar: only what this project calls.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import org.jetbrains.uast.UElement;

public final class UastReferenceRegistrar {
  private UastReferenceRegistrar() {
  }

  public static void registerUastReferenceProvider(PsiReferenceRegistrar registrar, ElementPattern<? extends UElement> pattern,
                                                   UastReferenceProvider provider, double priority) {
    // The priority argument is ignored here, whereas the platform registers the provider with the
    // priority it is given.
    registrar.registerProvider(pattern, provider);
  }

  /** Registers the provider for the expressions the pattern accepts; usages are not searched here. */
  public static void registerReferenceProviderByUsage(PsiReferenceRegistrar registrar, ElementPattern<? extends UElement> pattern,
                                                      UastReferenceProvider provider, double priority) {
    registrar.registerProvider(pattern, provider);
  }

  public static UastInjectionHostReferenceProvider uastInjectionHostReferenceProvider(
    java.util.function.BiFunction<org.jetbrains.uast.UExpression, PsiLanguageInjectionHost, PsiReference[]> provider) {
    return new UastInjectionHostReferenceProvider() {
      @Override
      public PsiReference[] getReferencesForInjectionHost(org.jetbrains.uast.UExpression uExpression, PsiLanguageInjectionHost host,
                                                          com.intellij.util.ProcessingContext context) {
        return provider.apply(uExpression, host);
      }
    };
  }
}
