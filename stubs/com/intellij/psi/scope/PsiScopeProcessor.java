// Stand-in for the IDE platform's PsiScopeProcessor: only what this project calls.
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

import org.jetbrains.annotations.NotNull;

public interface PsiScopeProcessor {
  boolean execute(@NotNull PsiElement element, @NotNull ResolveState state);

  default <T> T getHint(com.intellij.openapi.util.Key<T> hintKey) {
    return null;
  }

  default void handleEvent(Event event, Object associated) {
  }

  interface Event {
    Event SET_DECLARATION_HOLDER = new Event() {};
  }
}
