// Stand-in for the IDE platform's UastReferenceRegistrar: only what this project calls.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import org.jetbrains.uast.UElement;

public final class UastReferenceRegistrar {
  private UastReferenceRegistrar() {
  }

  public static void registerUastReferenceProvider(PsiReferenceRegistrar registrar, ElementPattern<? extends UElement> pattern,
                                                   UastReferenceProvider provider, double priority) {
    registrar.registerProvider(pattern, provider);
  }
}
