package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves names through what the file declares and imports.
 */
public class JSImportHandler {
  private static final JSImportHandler INSTANCE = new JSImportHandler();

  @NotNull
  public static JSImportHandler getInstance() {
    return INSTANCE;
  }

  /** The declarations the name means at the place. */
  @NotNull
  public JSTypeResolveResult resolveName(@NotNull String name, @NotNull PsiElement place) {
    // A new resolver is made for each call. Its answer is copied into an unmodifiable list.
    return new JSTypeResolveResult(new ES6QualifiedNameResolver(place).resolveQualifiedName(name));
  }
}
