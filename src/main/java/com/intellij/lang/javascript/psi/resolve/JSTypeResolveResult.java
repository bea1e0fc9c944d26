/*
 * Holds the declarations a type name resolves to as a fixed list.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The declarations a type name resolves to.
 */
public final class JSTypeResolveResult {
  private final @NotNull List<PsiElement> myElements;

  public JSTypeResolveResult(@NotNull Collection<? extends PsiElement> elements) {
    // List.copyOf keeps the iteration order and throws on null elements.
    myElements = List.copyOf(elements);
  }

  public @NotNull List<PsiElement> getElements() {
    return myElements;
  }
}
