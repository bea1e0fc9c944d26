// Stand-in for the IDE platform's ResolveCache: only what this project calls.
package com.intellij.psi.impl.source.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;

public class ResolveCache {
  public interface PolyVariantResolver<T extends PsiElement> {
    ResolveResult @NotNull [] resolve(@NotNull T t, boolean incompleteCode);
  }
}
