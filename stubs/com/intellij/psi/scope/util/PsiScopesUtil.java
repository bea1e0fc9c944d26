// Stand-in for the IDE platform's PsiScopesUtil: only what this project calls.
package com.intellij.psi.scope.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public final class PsiScopesUtil {
  /** Asks each element from place up to maxScope to hand its declarations to the processor. */
  public static boolean treeWalkUp(PsiScopeProcessor processor, PsiElement place, PsiElement maxScope) {
    PsiElement lastParent = null;
    PsiElement scope = place;
    while (scope != null) {
      if (!scope.processDeclarations(processor, ResolveState.initial(), lastParent, place)) return false;
      if (scope == maxScope) break;
      lastParent = scope;
      scope = scope.getContext();
    }
    return true;
  }

  public static boolean treeWalkUp(PsiScopeProcessor processor, PsiElement place, PsiElement maxScope, ResolveState state) {
    // The state is dropped in this stub; the platform hands it to each scope.
    return treeWalkUp(processor, place, maxScope);
  }
}
