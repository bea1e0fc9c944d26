package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.resolve.ES6QualifiedNameResolver;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves names in TypeScript code through what the file declares and what is global.
 */
public class TypeScriptImportHandler extends com.intellij.lang.javascript.psi.resolve.JSImportHandler {
  private static final TypeScriptImportHandler INSTANCE = new TypeScriptImportHandler();

  public static @NotNull TypeScriptImportHandler getInstance() {
    return INSTANCE;
  }

  /**
   * The declarations the first part of a qualified name means at the context, with the rest of the name looked up
   * in them: for a plain name, the declarations of that name. The context (static or instance side) does not narrow a
   * type name.
   */
  public @NotNull JSTypeResolveResult resolveMainElementName(@NotNull String name, @NotNull PsiElement context, @NotNull JSContext jsContext) {
    return new JSTypeResolveResult(new ES6QualifiedNameResolver(context).resolveQualifiedName(name));
  }

  /** The declarations the name means at the place. */
  @Override
  public @NotNull JSTypeResolveResult resolveName(@NotNull String name, @NotNull PsiElement place) {
    return resolveMainElementName(name, place, JSContext.UNKNOWN);
  }
}
