package com.intellij.database.model;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object whose parts can be named from SQL code (the columns of a table...): it offers them to a resolve walk.
 */
public interface DasScopeAware {
  /** Offers the parts to the processor; false when the processor stopped the walk. */
  boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                              @Nullable PsiElement lastParent, @NotNull PsiElement place);
}
