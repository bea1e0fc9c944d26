package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds TypeScript and JavaScript classes by qualified name through the qualified-name index.
 */
public final class TypeScriptClassResolver extends JSClassResolver {
  private static final TypeScriptClassResolver INSTANCE = new TypeScriptClassResolver();

  private TypeScriptClassResolver() {
  }

  @NotNull
  public static TypeScriptClassResolver getInstance() {
    return INSTANCE;
  }

  /**
   * The first element of the scope with the qualified name (not one of an ECMAScript 4 file); null when none.
   */
  @Nullable
  public PsiElement findAnyClassByQName(@NotNull String qName, @NotNull GlobalSearchScope scope) {
    return doFindClassByQName(qName, scope, false);
  }
}
