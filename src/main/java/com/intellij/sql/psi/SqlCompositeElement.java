package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import org.jetbrains.annotations.NotNull;

/**
 * An SQL node with children: it takes part in name resolution through the scope processor.
 */
public interface SqlCompositeElement extends SqlElement {
  boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place);
}
