package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElement;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves qualified names of TypeScript code from a place.
 */
public class TypeScriptQualifiedNameResolver {
  private final @NotNull JSExpression myPlace;

  public TypeScriptQualifiedNameResolver(@NotNull JSExpression place) {
    myPlace = place;
  }

  /**
   * The declarations an element found by resolve stands for: the written element for an implicit one that stands for
   * it, else the element itself.
   */
  public @NotNull Collection<PsiElement> expandElement(@NotNull PsiElement element) {
    if (element instanceof TypeScriptProxyImplicitElement proxy) {
      PsiElement explicit = proxy.getExplicitElement();
      // A proxy whose explicit element is null stands for nothing, so the result is an empty list
      // rather than the proxy.
      return explicit == null ? List.of() : List.of(explicit);
    }
    // The returned lists are immutable; callers cannot add to them.
    return List.of(element);
  }
}
