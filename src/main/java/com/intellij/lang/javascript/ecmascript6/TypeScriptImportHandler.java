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
  /**
   * This is one shared instance; getInstance never makes another.
   */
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
    // jsContext is not read, so static, instance and unknown lookups give the same declarations.
    return new JSTypeResolveResult(new ES6QualifiedNameResolver(context).resolveQualifiedName(name));
  }

  /** The declarations a type name means at the place. */
  public @NotNull JSTypeResolveResult resolveTypeName(@NotNull String name, @NotNull PsiElement context) {
    return resolveMainElementName(name, context, JSContext.INSTANCE);
  }

  /**
   * The qualified name of what the (possibly shortened) name means at the context; null when it means nothing that
   * has one.
   */
  public @org.jetbrains.annotations.Nullable String getQualifiedNameResolvedType(@NotNull String name, @NotNull PsiElement context) {
    // Elements without a qualified name are skipped. The first one that has a name wins, in the
    // resolver's order.
    for (PsiElement element : resolveTypeName(name, context).getElements()) {
      if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement named && named.getQualifiedName() != null) {
        return named.getQualifiedName();
      }
    }
    return null;
  }

  /** The declarations the name means at the place. */
  @Override
  public @NotNull JSTypeResolveResult resolveName(@NotNull String name, @NotNull PsiElement place) {
    // A plain name uses the UNKNOWN context, which gives the same result here as the type lookup.
    return resolveMainElementName(name, place, JSContext.UNKNOWN);
  }
}
