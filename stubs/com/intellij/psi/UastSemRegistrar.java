// Stand-in for the IDE platform's UastSemRegistrar: only what this project calls; providers of semantic elements for
// the PSI elements whose UAST element a pattern accepts.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;

import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.uast.UElement;

public final class UastSemRegistrar {
  private UastSemRegistrar() {
  }

  public static <T> void registerUastSemProvider(SemRegistrar registrar, SemKey<T> key, ElementPattern<? extends UElement> pattern,
                                                 Function<? super PsiElement, ? extends T> provider) {
    // A stand-in PSI element is its own UAST element.
    registrar.registerSemElementProvider(key, new ElementPattern<PsiElement>() {
      @Override
      public boolean accepts(Object o) { return o instanceof UElement && pattern.accepts(o); }
    }, provider);
  }

  /** A provider that hands the element as the UAST class, with the element, to the function. */
  public static <U extends UElement, T> Function<PsiElement, T> uastSemElementProvider(Class<U> uClass, BiFunction<? super U, ? super PsiElement, ? extends T> provider) {
    return element -> uClass.isInstance(element) ? provider.apply(uClass.cast(element), element) : null;
  }
}
