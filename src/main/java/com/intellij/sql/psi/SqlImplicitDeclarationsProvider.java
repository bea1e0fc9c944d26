package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

/**
 * An element that offers declarations besides its own children.
 */
public interface SqlImplicitDeclarationsProvider extends SqlElement {
  /**
   * Follows the processDeclarations rule: false means the processor asked to stop the walk.
   */
  boolean processImplicitContextDeclarations(SqlScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place);

  /** Whether a match found among the implicit declarations ends the search instead of going on to outer scopes. */
  default boolean stopProcessingIfFoundInImplicitContext() {
    // By default a match here does not end the search, and outer scopes are still searched.
    return false;
  }
}
