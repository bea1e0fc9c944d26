package com.intellij.psi.css.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point of stylesheet resolving: makes resolvers and resolves addresses to files.
 */
public final class CssResolveManager {
  /**
   * The manager is made eagerly and shared. It holds no state.
   */
  private static final CssResolveManager INSTANCE = new CssResolveManager();

  public static CssResolveManager getInstance() {
    return INSTANCE;
  }

  @NotNull
  public CssResolver getNewResolver() {
    // Each call gives a new resolver that has only the interface's defaults.
    return new CssResolver() {};
  }

  /**
   * The files the references of an address element (an import's URI, a link's href) lead to, each once.
   */
  public PsiFile @NotNull [] resolveFiles(@NotNull PsiElement element) {
    // Insertion order follows the references. A file reached by several references is listed once.
    Set<PsiFile> result = new LinkedHashSet<>();
    for (PsiReference reference : element.getReferences()) {
      // References that resolve to nothing, or to an element that is no file, are skipped.
      if (reference.resolve() instanceof PsiFile file) result.add(file);
    }
    return result.toArray(PsiFile.EMPTY_ARRAY);
  }
}
