// Stand-in for the IDE platform's SemRegistrar: only what this project calls; where providers of semantic elements
// are registered, under a key, for the PSI elements a pattern accepts.
package com.intellij.semantic;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.function.Function;

public interface SemRegistrar {
  <T> void registerRepeatableSemElementProvider(SemKey<T> key, ElementPattern<? extends PsiElement> place,
                                                Function<? super PsiElement, ? extends Collection<? extends T>> provider);

  default <T> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends PsiElement> place,
                                              Function<? super PsiElement, ? extends T> provider) {
    registerRepeatableSemElementProvider(key, place, element -> {
      T semElement = provider.apply(element);
      return semElement == null ? java.util.List.of() : java.util.List.of(semElement);
    });
  }
}
