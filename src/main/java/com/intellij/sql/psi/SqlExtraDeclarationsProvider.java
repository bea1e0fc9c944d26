package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

/**
 * A definition that declares more than itself (a key declares its index): those it offers besides.
 */
public interface SqlExtraDeclarationsProvider extends SqlElement {
  /** Offers the further declarations; false when the processor stopped the walk. */
  boolean processExtraDeclarations(SqlScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place);
}
